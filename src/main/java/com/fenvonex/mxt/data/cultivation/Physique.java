/*
 * Holds a physique's data: only an optional quality, decoded as a reference into the item quality
 * registry.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/** A physique (mxt:physique) a cultivator can be born with, and its quality. */
public record Physique(Optional<Holder<ItemQuality>> quality) {
    /**
     * Refers to a physique by its registry id.
     */
    public static final Codec<Holder<Physique>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.PHYSIQUE);
    /**
     * A missing quality field decodes to an empty Optional, not to a default quality.
     */
    public static final Codec<Physique> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryFixedCodec.create(MxtResourceKeys.ITEM_QUALITY).optionalFieldOf("quality").forGetter(Physique::quality)
    ).apply(i, Physique::new));
}
