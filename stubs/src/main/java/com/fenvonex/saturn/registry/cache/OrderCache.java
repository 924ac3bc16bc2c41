// Stand-in for the framework's OrderCache: a registry's entries in a fixed order.
package com.fenvonex.saturn.registry.cache;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class OrderCache<T> extends RegistryCache<List<Holder.Reference<T>>> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Comparator<Holder.Reference<T>> order;
    private volatile List<Holder.Reference<T>> entries = List.of();

    public OrderCache(ResourceKey<? extends Registry<T>> key, Comparator<Holder.Reference<T>> order) {
        this.key = key;
        this.order = order;
    }

    @Override
    protected void build(RegistryAccess registries) {
        this.entries = registries.lookupOrThrow(this.key).listElements().sorted(this.order).toList();
    }

    @Override
    protected void clear() {
        this.entries = List.of();
    }

    @Override
    public List<Holder.Reference<T>> get() {
        return this.entries;
    }
}
