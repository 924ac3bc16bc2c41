/*
 * Item condition that asks ArtifactService for the stack's artifact definition and stored energy.
 * It passes only when the stack resolves to an artifact definition in the holder level's
 * registries and the energy falls inside the inclusive range.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** The stack is an artifact whose energy lies within min and max, both included (mxt:energy_range). */
public record ArtifactEnergyRangeItemCondition(double min, double max) implements ItemCondition {
    /**
     * With no fields set, the range is 0 to Double.MAX_VALUE, which accepts any non-negative
     * energy.
     */
    public static final MapCodec<ArtifactEnergyRangeItemCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.optionalFieldOf("min", 0.0).forGetter(ArtifactEnergyRangeItemCondition::min),
            Codec.DOUBLE.optionalFieldOf("max", Double.MAX_VALUE).forGetter(ArtifactEnergyRangeItemCondition::max)
    ).apply(i, ArtifactEnergyRangeItemCondition::new));

    @Override
    public boolean test(ItemConditionContext context) {
        double energy = ArtifactService.energy(context.stack());
        // The definition check makes non-artifact stacks fail whatever energy value is read for
        // them. For example, min 0 on its own passes an artifact holding 0 energy.
        return ArtifactService.definition(context.holder().level().registryAccess(), context.stack()).isPresent()
                && energy >= this.min && energy <= this.max;
    }

    @Override
    public MapCodec<ArtifactEnergyRangeItemCondition> codec() {
        return CODEC;
    }
}
