/*
 * Defines a curse's data, which is only the condition gating its display, with a by-id codec and a
 * direct codec.
 */
package com.fenvonex.mxt.data.curse;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/** A curse (mxt:curse); its holder's information view shows it only while `display_condition` holds. */
public record Curse(EntityCondition displayCondition) {
    /**
     * Refers to a curse by its registry id.
     */
    public static final Codec<Holder<Curse>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.CURSE);
    /**
     * display_condition goes through EntityCondition.optionalCodec, so the record always holds a
     * condition object.
     */
    public static final Codec<Curse> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            EntityCondition.optionalCodec("display_condition").forGetter(Curse::displayCondition)
    ).apply(i, Curse::new));
}
