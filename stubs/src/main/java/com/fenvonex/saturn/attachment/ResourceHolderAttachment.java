// Stand-in for the framework's ResourceHolderAttachment: the resource values an entity holds, by resource id. A resource it
// does not hold reads 0.
package com.fenvonex.saturn.attachment;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.util.HolderHelper;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class ResourceHolderAttachment {
    public static final MapCodec<ResourceHolderAttachment> CODEC = Codec.unboundedMap(Identifier.CODEC, Codec.DOUBLE).fieldOf("values")
            .xmap(ResourceHolderAttachment::new, holder -> holder.values);
    private final Map<Identifier, Double> values;

    public ResourceHolderAttachment() {
        this(Map.of());
    }

    private ResourceHolderAttachment(Map<Identifier, Double> values) {
        this.values = new LinkedHashMap<>(values);
    }

    public boolean contains(Holder<Resource> resource) {
        return this.values.containsKey(HolderHelper.id(resource));
    }

    public double get(Holder<Resource> resource) {
        return this.values.getOrDefault(HolderHelper.id(resource), 0.0);
    }

    /** Stores the value as given; bounds are applied by ResourceService. */
    public void set(Holder<Resource> resource, double value) {
        this.values.put(HolderHelper.id(resource), value);
    }
}
