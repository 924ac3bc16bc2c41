/*
 * Describes one denomination as an item paired with a long value.
 */
package com.fenvonex.mxt.data.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/** A denomination (mxt:currency): one of the item is worth value; only positive values count as currency. */
public record Currency(Item item, long value) {
    /**
     * Both fields are required; this codec accepts any long, zero and negatives included, and
     * leaves the positive-only rule to whoever reads the value.
     */
    public static final Codec<Currency> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").forGetter(Currency::item),
            Codec.LONG.fieldOf("value").forGetter(Currency::value)
    ).apply(i, Currency::new));
}
