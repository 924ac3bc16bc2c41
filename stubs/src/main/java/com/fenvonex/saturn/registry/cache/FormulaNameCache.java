// Stand-in for the framework's FormulaNameCache: a registry's entries by their formula names, "<prefix>_<path>" and
// "<prefix>_<namespace>_<path>" with '/' and '.' as '_' (the short form goes to the first entry with that path).
package com.fenvonex.saturn.registry.cache;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public class FormulaNameCache<T> extends RegistryCache<Map<String, Holder<T>>> {
    private final ResourceKey<? extends Registry<T>> key;
    private final String prefix;
    private final Map<String, Holder<T>> names = new HashMap<>();

    public FormulaNameCache(ResourceKey<? extends Registry<T>> key, String prefix) {
        this.key = key;
        this.prefix = prefix;
    }

    @Override
    protected void build(RegistryAccess registries) {
        registries.lookup(this.key).ifPresent(registry -> registry.listElements().forEach(entry -> {
            String path = entry.key().identifier().getPath().replaceAll("[/.]", "_");
            this.names.put(this.prefix + "_" + entry.key().identifier().getNamespace() + "_" + path, entry);
            this.names.putIfAbsent(this.prefix + "_" + path, entry);
        }));
    }

    @Override
    protected void clear() {
        this.names.clear();
    }

    @Override
    public Map<String, Holder<T>> get() {
        return this.names;
    }

    public @Nullable Holder<T> get(String name) {
        return this.names.get(name);
    }
}
