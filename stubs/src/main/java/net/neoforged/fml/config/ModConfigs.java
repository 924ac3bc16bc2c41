// Stand-in for FML's ModConfigs: the configs each mod registered.
package net.neoforged.fml.config;

import java.util.List;
import java.util.Map;

public final class ModConfigs {
    /** The client configs that the bundled Catnip and Ponder register for themselves. */
    static final Map<String, List<ModConfig>> CONFIGS = Map.of(
            "catnip", List.of(new ModConfig(ModConfig.Type.CLIENT, "catnip-client.toml")),
            "ponder", List.of(new ModConfig(ModConfig.Type.CLIENT, "ponder-client.toml")));

    private ModConfigs() {
    }

    public static List<ModConfig> getModConfigs(String modId) {
        return CONFIGS.getOrDefault(modId, List.of());
    }
}
