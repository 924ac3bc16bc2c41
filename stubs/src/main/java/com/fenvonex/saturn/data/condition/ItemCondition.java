// Stand-in for the framework's ItemCondition: a test on a held stack, dispatched by "type".
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public interface ItemCondition {
    Codec<ItemCondition> CODEC = SaturnRegistries.dispatch(SaturnRegistries.ITEM_CONDITION_TYPE, ItemCondition::codec);

    boolean test(ItemConditionContext context);

    MapCodec<? extends ItemCondition> codec();
}
