/*
 * Block condition that reads the aura state at a position from AuraService and checks the current
 * amount of one aura's pool against an inclusive range. Both bounds are optional in the codec, so
 * leaving one out makes that side unbounded.
 */
package com.fenvonex.mxt.data.condition.builtin.block;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.runtime.world.AuraService;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** The block condition mxt:aura_range: the aura stored at the block lies within min..max, both inclusive. */
public record AuraRangeBlockCondition(Holder<Aura> aura, double min, double max) implements BlockCondition {
    /**
     * Example: min 10 with no max passes for any amount of 10 or more. If min is greater than max,
     * no amount can pass.
     */
    public static final MapCodec<AuraRangeBlockCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Aura.CODEC.fieldOf("aura").forGetter(AuraRangeBlockCondition::aura),
            Codec.DOUBLE.optionalFieldOf("min", Double.NEGATIVE_INFINITY).forGetter(AuraRangeBlockCondition::min),
            Codec.DOUBLE.optionalFieldOf("max", Double.POSITIVE_INFINITY).forGetter(AuraRangeBlockCondition::max)
    ).apply(i, AuraRangeBlockCondition::new));

    /** Only the server holds aura, so the test fails on the client. */
    @Override
    public boolean test(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel server)) return false;
        // Takes the current amount from the pool of the configured aura within the position's aura
        // state.
        double amount = AuraService.getPositionAura(server, pos).pool(this.aura).amount();
        // Both bounds are inclusive: with min 10 and max 20, amounts 10 and 20 pass and 20.5
        // fails.
        return amount >= this.min && amount <= this.max;
    }

    @Override
    public MapCodec<AuraRangeBlockCondition> codec() {
        return CODEC;
    }
}
