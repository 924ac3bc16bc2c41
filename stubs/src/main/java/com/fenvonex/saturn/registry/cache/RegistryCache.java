// Stand-in for the framework's RegistryCache: a value derived from datapack registries, rebuilt each time datapacks load.
package com.fenvonex.saturn.registry.cache;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.RegistryAccess;

import org.slf4j.Logger;

public abstract class RegistryCache<T> {
    public static final Logger LOGGER = LogUtils.getLogger();
    private static final List<RegistryCache<?>> ALL = new CopyOnWriteArrayList<>();

    protected RegistryCache() {
        ALL.add(this);
    }

    protected abstract void build(RegistryAccess registries);

    protected abstract void clear();

    public abstract T get();

    /** Clears, then builds; a failing build is logged and leaves the cache cleared. */
    public void rebuild(RegistryAccess registries) {
        clear();
        try {
            build(registries);
        } catch (RuntimeException exception) {
            LOGGER.error("Failed to build registry cache {}", getClass().getName(), exception);
            clear();
        }
    }

    public static void rebuildAll(RegistryAccess registries) {
        ALL.forEach(cache -> cache.rebuild(registries));
    }

    public static void clearAll() {
        ALL.forEach(RegistryCache::clear);
    }
}
