/*
 * Registry entry for a cultivation method. CODEC refers to an mxt:cultivation entry by id, and
 * DIRECT_CODEC reads its body. gain and regen are number providers rather than fixed numbers.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * A cultivation method (mxt:cultivation). Every `interval` ticks of cultivating it restores `regen`
 * of its aura's resource (in place of natural regeneration), then refines `gain` of that resource
 * into progress on the aura's chain. It can only run while `condition` holds.
 */
public record Cultivation(Holder<Aura> aura, NumberProvider gain, NumberProvider regen, int interval, EntityCondition condition) {
    public static final Codec<Holder<Cultivation>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.CULTIVATION);
    /**
     * aura and gain are required. regen defaults to a constant 0, and condition falls back to the
     * default of EntityCondition.optionalCodec. interval must be at least 1 and defaults to 20, so
     * a method without it acts once every 20 ticks.
     */
    public static final Codec<Cultivation> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Aura.CODEC.fieldOf("aura").forGetter(Cultivation::aura),
            NumberProvider.CODEC.fieldOf("gain").forGetter(Cultivation::gain),
            NumberProvider.CODEC.optionalFieldOf("regen", new Constant(0)).forGetter(Cultivation::regen),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("interval", 20).forGetter(Cultivation::interval),
            EntityCondition.optionalCodec("condition").forGetter(Cultivation::condition)
    ).apply(i, Cultivation::new));
}
