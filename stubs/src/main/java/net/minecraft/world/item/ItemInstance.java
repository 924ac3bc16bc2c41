// Stand-in for Minecraft's ItemInstance: read access to the components of an item stack or stack template.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;

import org.jspecify.annotations.Nullable;

public interface ItemInstance {
    <T> @Nullable T get(DataComponentType<? extends T> type);

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    // NeoForge's overloads for registered (deferred) component types.
    default <T> @Nullable T get(Supplier<? extends DataComponentType<? extends T>> type) {
        return get(type.get());
    }

    default <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) {
        return getOrDefault(type.get(), fallback);
    }

    default boolean has(Supplier<? extends DataComponentType<?>> type) {
        return has(type.get());
    }
}
