// Stand-in for the framework's EntityAction: something done to an entity, dispatched by "type".
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;

public interface EntityAction {
    Codec<EntityAction> CODEC = SaturnRegistries.dispatch(SaturnRegistries.ENTITY_ACTION_TYPE, EntityAction::codec);

    /** The field, doing nothing when absent. */
    static MapCodec<EntityAction> optionalCodec(String name) {
        return CODEC.optionalFieldOf(name, NothingAction.INSTANCE);
    }

    void execute(EntityActionContext context);

    MapCodec<? extends EntityAction> codec();

    default void execute(Entity entity, FormulaContext formula) {
        execute(new EntityActionContext(entity, formula));
    }
}
