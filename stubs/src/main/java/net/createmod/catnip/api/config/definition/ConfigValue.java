// Stand-in for Catnip's ConfigValue: one config entry; its value stays null until the config file loads.
package net.createmod.catnip.api.config.definition;

public class ConfigValue<T> {
    public final T defaultValue;
    private T value;

    public ConfigValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The loaded value, or the default while no config file has loaded one. */
    public T getValue() {
        return this.value != null ? this.value : this.defaultValue;
    }

    /** What a player's choice in the config screen does. */
    public void set(T value) {
        this.value = value;
    }
}
