/*
 * Defines one level of a progression ladder loaded from a registry. A level may point at the next
 * level, so a ladder is walked by following next() until it comes back empty.
 */
package com.fenvonex.mxt.data.progression;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.util.chain.Chainable;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/** One level of a progression ladder (mxt:progression); levels chain through their next level. */
public record Progression(Optional<Holder<Progression>> nextLevel) implements Chainable<Progression> {
    /**
     * Refers to a level by its registry id, for fields that point at another registered level;
     * DIRECT_CODEC reads the contents of a level itself.
     */
    public static final Codec<Holder<Progression>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.PROGRESSION);
    public static final Codec<Progression> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            CODEC.optionalFieldOf("next_level").forGetter(Progression::nextLevel)
    ).apply(i, Progression::new));

    /**
     * A level without next_level is the top of its ladder.
     */
    @Override
    public Optional<Holder<Progression>> next() {
        return this.nextLevel;
    }
}
