/*
 * Describes a quality tier loaded from a registry, with an optional ladder name, an optional color
 * and a list of use conditions. The next component links tiers into a ladder, and its record
 * accessor next() is what satisfies Chainable.
 */
package com.fenvonex.mxt.data.quality;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.DescribedEntry;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.util.chain.Chainable;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * A quality tier (mxt:item_quality). Tiers form ladders through {@code next}; a ladder may carry
 * one name. Using an item of this tier needs every condition to hold for the user.
 */
public record ItemQuality(Optional<Identifier> quality, Optional<Integer> color, Optional<Holder<ItemQuality>> next,
                          List<DescribedEntry<EntityCondition>> conditions) implements Chainable<ItemQuality> {
    /**
     * Encodes a tier as its registry id, so next can point at another registered tier without
     * repeating its contents.
     */
    public static final Codec<Holder<ItemQuality>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.ITEM_QUALITY);
    /**
     * Every field is optional. A missing conditions list decodes as empty, so that tier sets no
     * condition on use, and a missing quality, color or next stays empty.
     */
    public static final Codec<ItemQuality> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("quality").forGetter(ItemQuality::quality),
            Codec.INT.optionalFieldOf("color").forGetter(ItemQuality::color),
            CODEC.optionalFieldOf("next").forGetter(ItemQuality::next),
            DescribedEntry.codec(EntityCondition.CODEC, "condition").listOf().optionalFieldOf("conditions", List.of()).forGetter(ItemQuality::conditions)
    ).apply(i, ItemQuality::new));
}
