// Stand-in for the framework's EntityCondition: a test on an entity, written with a "type" field naming its registered codec.
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

public interface EntityCondition {
    Codec<EntityCondition> CODEC = SaturnRegistries.dispatch(SaturnRegistries.ENTITY_CONDITION_TYPE, EntityCondition::codec);

    /** The field, true when absent. */
    static MapCodec<EntityCondition> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, ConstantCondition.TRUE);
    }

    boolean test(EntityConditionContext context);

    MapCodec<? extends EntityCondition> codec();

    default boolean test(Entity entity, FormulaContext formula) {
        return test(new EntityConditionContext(entity, formula));
    }

    /** Tests another entity within an action, with the action's named values. */
    default boolean test(Entity entity, EntityActionContext action) {
        return test(action.copyValuesTo(new EntityConditionContext(entity, action.formula())));
    }
}
