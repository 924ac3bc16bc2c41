// Stand-in for Catnip's CatnipConfigRegistry: the config definitions mods have registered, by id.
package net.createmod.catnip.api.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.createmod.catnip.api.config.definition.CatnipConfig;

public final class CatnipConfigRegistry {
    public static final CatnipConfigRegistry INSTANCE = new CatnipConfigRegistry();
    private final Map<ConfigId, CatnipConfig.Root> configs = new HashMap<>();

    private CatnipConfigRegistry() {
    }

    public Optional<CatnipConfig.Root> get(ConfigId id) {
        return Optional.ofNullable(this.configs.get(id));
    }
}
