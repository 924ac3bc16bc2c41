/*
 * Item condition that passes the stack, the holder level's registries and the configured
 * requirement to QualityRequirements.test, and returns that result unchanged.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.data.quality.QualityRequirement;
import com.fenvonex.mxt.runtime.item.QualityRequirements;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

/** The stack's quality meets the requirement (mxt:item_quality). */
public record ItemQualityCondition(QualityRequirement requirement) implements ItemCondition {
    /**
     * The requirement's own map codec supplies every field, so they sit at the condition's top
     * level rather than under a nested key.
     */
    public static final MapCodec<ItemQualityCondition> CODEC = QualityRequirement.CODEC.xmap(ItemQualityCondition::new, ItemQualityCondition::requirement);

    @Override
    public boolean test(ItemConditionContext context) {
        return QualityRequirements.test(context.holder().level().registryAccess(), context.stack(), this.requirement);
    }

    @Override
    public MapCodec<ItemQualityCondition> codec() {
        return CODEC;
    }
}
