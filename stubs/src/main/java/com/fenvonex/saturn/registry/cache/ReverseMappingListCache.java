// Stand-in for the framework's ReverseMappingListCache: a registry's entries by each of the keys they map to, in registry order.
package com.fenvonex.saturn.registry.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class ReverseMappingListCache<K, V> extends RegistryCache<Map<K, List<Holder<V>>>> {
    private final ResourceKey<? extends Registry<V>> key;
    private final Function<Holder.Reference<V>, ? extends Collection<K>> mapper;
    private final Map<K, List<Holder<V>>> data = new LinkedHashMap<>();

    public ReverseMappingListCache(ResourceKey<? extends Registry<V>> key, Function<Holder.Reference<V>, ? extends Collection<K>> mapper) {
        this.key = key;
        this.mapper = mapper;
    }

    @Override
    protected void build(RegistryAccess registries) {
        registries.lookupOrThrow(this.key).listElements().forEach(entry ->
                this.mapper.apply(entry).forEach(key -> this.data.computeIfAbsent(key, k -> new ArrayList<>()).add(entry)));
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public Map<K, List<Holder<V>>> get() {
        return this.data;
    }

    public List<Holder<V>> get(K key) {
        return this.data.getOrDefault(key, List.of());
    }
}
