// Stand-in for Catnip's ConfigValue: one config entry; its value stays null until the config file loads.
package net.createmod.catnip.api.config.definition;

public class ConfigValue<T> {
    public final T defaultValue;
    private T value;

    public ConfigValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
