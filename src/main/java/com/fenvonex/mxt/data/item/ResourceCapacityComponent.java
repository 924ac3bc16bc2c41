/*
 * Holds per-resource capacity amounts for an item as a map from resource holder to a double. The
 * constructor checks every entry and keeps only positive ones. Lookups treat any missing resource
 * as zero capacity.
 */
package com.fenvonex.mxt.data.item;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.Object2DoubleMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleMaps;
import it.unimi.dsi.fastutil.objects.Object2DoubleOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectDoubleBiConsumer;

import net.minecraft.core.Holder;

public record ResourceCapacityComponent(Object2DoubleMap<Holder<Resource>> values) {
    /**
     * Decoding runs through the validating constructor. Encoding writes only the stored positive
     * entries, so zero entries do not survive a round trip.
     */
    public static final Codec<ResourceCapacityComponent> CODEC = CollectionCodecs.doubleMap(Resource.CODEC).xmap(ResourceCapacityComponent::new, ResourceCapacityComponent::values);
    public static final ResourceCapacityComponent EMPTY = new ResourceCapacityComponent(Object2DoubleMaps.emptyMap());

    public ResourceCapacityComponent(Object2DoubleMap<Holder<Resource>> values) {
        // Only positive capacities are kept; zero entries are dropped
        this.values = new Object2DoubleOpenHashMap<>();
        // The incoming map is copied into a new map, so later changes to the caller's map do not
        // affect this component.
        values.forEach((ObjectDoubleBiConsumer<Holder<Resource>>) (resource, value) -> {
            // Any bad entry throws and aborts construction, for example a null holder, NaN,
            // infinity or -1.0.
            if (resource == null || !Double.isFinite(value) || value < 0)
                throw new IllegalArgumentException("Resource capacities must be finite and non-negative");
            if (value > 0) this.values.put(resource, value);
        });
    }

    public double capacityOf(Holder<Resource> resource) {
        // Because zeros are never stored, 0 from this method means either none or zero. For input
        // {a: 2.5, b: 0}, capacityOf(a) is 2.5 and capacityOf(b) is 0.
        return this.values.getOrDefault(resource, 0D);
    }
}
