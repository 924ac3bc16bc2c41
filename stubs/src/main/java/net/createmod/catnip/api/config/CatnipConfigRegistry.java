// Stand-in for Catnip's CatnipConfigRegistry: the config definitions mods have registered, by id.
package net.createmod.catnip.api.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.createmod.catnip.api.config.definition.CatnipConfig;
import net.createmod.catnip.api.config.definition.ConfigValue;

public final class CatnipConfigRegistry {
    public static final CatnipConfigRegistry INSTANCE = new CatnipConfigRegistry();
    private final Map<ConfigId, CatnipConfig.Root> configs = new HashMap<>();

    // The bundled Catnip and Ponder register their own client configs: a value of Catnip's, a group of Ponder's.
    private CatnipConfigRegistry() {
        CatnipConfig.Root catnip = new CatnipConfig.Root();
        catnip.values().add(new ConfigValue<>("value", true));
        this.configs.put(new ConfigId("catnip", ConfigSide.CLIENT), catnip);
        CatnipConfig.Root ponder = new CatnipConfig.Root();
        CatnipConfig.Nested group = new CatnipConfig.Nested();
        group.values().add(new ConfigValue<>("value", 1));
        ponder.nested().put("ponder", group);
        this.configs.put(new ConfigId("ponder", ConfigSide.CLIENT), ponder);
    }

    public Optional<CatnipConfig.Root> get(ConfigId id) {
        return Optional.ofNullable(this.configs.get(id));
    }
}
