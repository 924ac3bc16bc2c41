// Stand-in for the framework's built-in constant condition (saturn:constant, {"value": true}): passes or fails everything.
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

/**
 * Returns its fixed value from every entity, item, block and damage test, ignoring all arguments;
 * encoded as a boolean value field.
 */
public record ConstantCondition(boolean value) implements EntityCondition, ItemCondition, BlockCondition, DamageCondition {
    public static final MapCodec<ConstantCondition> CODEC = Codec.BOOL.fieldOf("value").xmap(ConstantCondition::new, ConstantCondition::value);
    public static final ConstantCondition TRUE = new ConstantCondition(true);

    @Override
    public boolean test(EntityConditionContext context) {
        return this.value;
    }

    @Override
    public boolean test(ItemConditionContext context) {
        return this.value;
    }

    @Override
    public boolean test(Level level, BlockPos pos) {
        return this.value;
    }

    @Override
    public boolean test(DamageSource source, float amount) {
        return this.value;
    }

    @Override
    public MapCodec<ConstantCondition> codec() {
        return CODEC;
    }
}
