/*
 * Maps each block to the heat source that covers it. build sorts the heat source entries by
 * RegistryPrecedence over their priority and expands each entry's blocks through the block
 * registry, tags included. Each block is put only if absent, so the earliest entry in that order
 * wins. data holds the registry references, while values is a live view of data that yields the
 * heat source itself and is what get() returns.
 */
package com.fenvonex.mxt.registry.cache;

import com.google.common.collect.Maps;
import com.fenvonex.mxt.data.alchemy.HeatSource;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.registry.RegistryPrecedence;
import com.fenvonex.saturn.registry.cache.RegistryCache;
import com.fenvonex.saturn.util.codec.RegistryCodecs;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/// Heat sources by block. A heat source may name tags, so the matched block set is expanded once; sources are
/// visited in [RegistryPrecedence] order and the first one to name a block keeps it.
public class HeatSourceCache extends RegistryCache<Map<Block, HeatSource>> {
    private static final Comparator<Holder.Reference<HeatSource>> ORDER =
            RegistryPrecedence.order(HeatSource::priority);

    private final Map<Block, Holder.Reference<HeatSource>> data = new LinkedHashMap<>();
    /**
     * Maps.transformValues gives a view, not a copy: whatever build or clear do to data shows
     * through it, and the mapping runs on every read.
     */
    private final Map<Block, HeatSource> values = Maps.transformValues(this.data,
            ref -> ref == null ? null : ref.value());

    @Override
    protected void build(RegistryAccess registries) {
        // Example: if two sources both list stone and the first sorts ahead, putIfAbsent leaves
        // stone with the first; the second only gains blocks that no earlier source named.
        registries.lookupOrThrow(MxtResourceKeys.HEAT_SOURCE).listElements().sorted(ORDER).forEach(entry ->
                RegistryCodecs.resolve(entry.value().blocks(), BuiltInRegistries.BLOCK)
                        .forEach(block -> this.data.putIfAbsent(block.value(), entry)));
    }

    @Override
    protected void clear() {
        this.data.clear();
    }

    @Override
    public Map<Block, HeatSource> get() {
        return this.values;
    }

    public @Nullable HeatSource get(Block block) {
        Holder.Reference<HeatSource> holder = this.definition(block);
        return holder == null ? null : holder.value();
    }

    /// The registry entry itself.
    public @Nullable Holder.Reference<HeatSource> definition(Block block) {
        return this.data.get(block);
    }
}
