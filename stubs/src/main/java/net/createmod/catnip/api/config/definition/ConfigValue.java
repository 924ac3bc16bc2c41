// Stand-in for Catnip's ConfigValue: one named config entry; its value stays null until the config file loads.
package net.createmod.catnip.api.config.definition;

import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;

public class ConfigValue<T> {
    public final String name;
    public final T defaultValue;
    private T value;

    public ConfigValue(String name, T defaultValue) {
        this.name = name;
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

    /** Takes the file's value in the default's type (an enum by its name); one that is absent or of another type leaves the default. */
    @SuppressWarnings("unchecked")
    void read(@Nullable Object raw) {
        Object read = switch (this.defaultValue) {
            case Integer ignored when raw instanceof Number number -> number.intValue();
            case Double ignored when raw instanceof Number number -> number.doubleValue();
            case Enum<?> constant when raw instanceof String name ->
                    Stream.of(constant.getDeclaringClass().getEnumConstants()).filter(other -> other.name().equalsIgnoreCase(name)).findFirst().orElse(null);
            default -> raw;
        };
        this.value = this.defaultValue.getClass().isInstance(read) ? (T) read : this.defaultValue;
    }
}
