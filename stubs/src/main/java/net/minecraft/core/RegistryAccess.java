// Stand-in for Minecraft's RegistryAccess: the registries a server or client holds, static and datapack-loaded.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.identifier()));
    }

    Stream<Registry<?>> registries();

    /** The built-in registries together with the given ones (the datapack registries), which win on a shared key. */
    static RegistryAccess of(Iterable<? extends Registry<?>> extra) {
        Map<ResourceKey<?>, Registry<?>> all = new LinkedHashMap<>();
        BuiltInRegistries.REGISTRY.stream().forEach(registry -> all.put(registry.key(), registry));
        extra.forEach(registry -> all.put(registry.key(), registry));
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) all.get(key));
            }

            @Override
            public Stream<Registry<?>> registries() {
                return all.values().stream();
            }
        };
    }
}
