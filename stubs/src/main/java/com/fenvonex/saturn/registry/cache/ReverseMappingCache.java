// Stand-in for the framework's ReverseMappingCache: a registry's entries by a key each one maps to; the first entry keeps a shared key.
package com.fenvonex.saturn.registry.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class ReverseMappingCache<K, V> extends RegistryCache<Map<K, Holder<V>>> {
    private final ResourceKey<? extends Registry<V>> key;
    private final Function<Holder.Reference<V>, K> mapper;
    private final Map<K, Holder<V>> data = new LinkedHashMap<>();

    public ReverseMappingCache(ResourceKey<? extends Registry<V>> key, Function<Holder.Reference<V>, K> mapper) {
        this.key = key;
        this.mapper = mapper;
    }

    @Override
    protected void build(RegistryAccess registries) {
        registries.lookupOrThrow(this.key).listElements().forEach(entry -> {
            if (this.data.putIfAbsent(this.mapper.apply(entry), entry) != null)
                LOGGER.warn("{} maps to a key already taken in {}", entry.key().identifier(), this.key.identifier());
        });
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public Map<K, Holder<V>> get() {
        return this.data;
    }

    public Optional<Holder<V>> get(K key) {
        return Optional.ofNullable(this.data.get(key));
    }
}
