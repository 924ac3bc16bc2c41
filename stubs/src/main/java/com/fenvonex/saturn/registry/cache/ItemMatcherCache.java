// Stand-in for the framework's ItemMatcherCache: a registry of item matchers, searched for the entries that match a stack.
package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.util.matcher.ItemMatcher;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

public class ItemMatcherCache<T extends ItemMatcher> extends RegistryCache<List<Holder.Reference<T>>> {
    private final ResourceKey<? extends Registry<T>> key;
    private volatile List<Holder.Reference<T>> entries = List.of();

    public ItemMatcherCache(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    protected void build(RegistryAccess registries) {
        this.entries = registries.lookupOrThrow(this.key).listElements().toList();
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
