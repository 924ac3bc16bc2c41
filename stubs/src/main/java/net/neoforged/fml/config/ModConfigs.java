// Stand-in for FML's ModConfigs: the configs each mod registered.
package net.neoforged.fml.config;

import java.util.List;
import java.util.Map;

import net.createmod.catnip.api.config.CatnipConfigRegistry;
import net.createmod.catnip.api.config.ConfigId;
import net.createmod.catnip.api.config.ConfigSide;

public final class ModConfigs {
    /** The client configs that the bundled Catnip and Ponder register for themselves. */
    static final Map<String, List<ModConfig>> CONFIGS = Map.of("catnip", List.of(client("catnip")), "ponder", List.of(client("ponder")));

    private ModConfigs() {
    }

    /** The mod's client config, read into its Catnip definition. */
    private static ModConfig client(String modId) {
        return new ModConfig(ModConfig.Type.CLIENT, CatnipConfigRegistry.INSTANCE.get(new ConfigId(modId, ConfigSide.CLIENT)).orElseThrow(), modId + "-client.toml");
    }

    public static List<ModConfig> getModConfigs(String modId) {
        // Fixed to catnip and ponder; NeoForge lists each mod's registered configs.
        return CONFIGS.getOrDefault(modId, List.of());
    }
}
