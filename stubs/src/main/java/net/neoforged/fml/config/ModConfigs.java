// Stand-in for FML's ModConfigs: the configs each mod registered.
package net.neoforged.fml.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ModConfigs {
    static final Map<String, List<ModConfig>> CONFIGS = new HashMap<>();

    private ModConfigs() {
    }

    public static List<ModConfig> getModConfigs(String modId) {
        return List.copyOf(CONFIGS.getOrDefault(modId, new ArrayList<>()));
    }
}
