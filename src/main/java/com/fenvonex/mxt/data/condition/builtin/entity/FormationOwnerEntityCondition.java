/*
 * Stateless singleton entity condition that finds the formation carrier in the context and
 * delegates the ownership check to FormationRelations. Like the other unit conditions, its codec
 * has no fields and always decodes to INSTANCE.
 */
package com.fenvonex.mxt.data.condition.builtin.entity;

import com.fenvonex.mxt.runtime.formation.FormationCarrier;
import com.fenvonex.mxt.runtime.formation.FormationRelations;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.NonNull;

/**
 * True for an owner of the conditioned formation.
 * False when evaluated outside a formation-carrier context.
 */
public enum FormationOwnerEntityCondition implements EntityCondition {
    INSTANCE;

    public static final MapCodec<FormationOwnerEntityCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        // An empty carrier lookup skips the map step, so orElse supplies false without calling
        // isOwner.
        return FormationCarrier.of(ctx).map(carrier -> FormationRelations.isOwner(carrier, ctx.entity())).orElse(false);
    }

    @Override
    public @NonNull MapCodec<FormationOwnerEntityCondition> codec() {
        return CODEC;
    }
}
