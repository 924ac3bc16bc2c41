// Stand-in for Minecraft's ContextMap: values by ContextKey.
package net.minecraft.util.context;

import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class ContextMap {
    public static final ContextMap EMPTY = new ContextMap(Map.of());
    private final Map<ContextKey<?>, Object> values;

    public ContextMap(Map<ContextKey<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getOptional(ContextKey<T> key) {
        return (T) this.values.get(key);
    }
}
