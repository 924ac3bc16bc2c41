// Stand-in for Catnip's CatnipConfig: a config definition, its values and its nested groups; a root is what its
// config file is read into, a group from the file's table of its name.
package net.createmod.catnip.api.config.definition;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.fml.config.IConfigSpec;

public abstract class CatnipConfig {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<String, Nested> nested = new LinkedHashMap<>();

    public List<ConfigValue<?>> values() {
        return this.values;
    }

    public Map<String, Nested> nested() {
        return this.nested;
    }

    void read(Map<String, Object> table) {
        for (ConfigValue<?> value : this.values) value.read(table.get(value.name));
        this.nested.forEach((name, group) -> group.read(table.get(name) instanceof UnmodifiableConfig sub ? sub.valueMap() : Map.of()));
    }

    public static class Root extends CatnipConfig implements IConfigSpec {
        @Override
        public void acceptConfig(UnmodifiableConfig config) {
            read(config.valueMap());
        }
    }

    public static class Nested extends CatnipConfig {
    }
}
