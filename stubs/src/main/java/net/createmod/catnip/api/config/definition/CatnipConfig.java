// Stand-in for Catnip's CatnipConfig: a config definition, its values and its nested groups.
package net.createmod.catnip.api.config.definition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CatnipConfig {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<String, Nested> nested = new LinkedHashMap<>();

    public List<ConfigValue<?>> values() {
        return this.values;
    }

    public Map<String, Nested> nested() {
        return this.nested;
    }

    public static class Root extends CatnipConfig {
    }

    public static class Nested extends CatnipConfig {
    }
}
