/*
 * Stateless singleton entity condition that looks up the formation carrier from the evaluation
 * context and asks the carrier's owner set to identify the tested entity in the entity's own
 * level. It holds no fields, so one shared instance serves every use.
 */
package com.fenvonex.mxt.data.condition.builtin.entity;

import com.fenvonex.mxt.runtime.formation.FormationCarrier;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.NonNull;

/**
 * Tests true for an entity the conditioned formation's owners identify as an
 * ally. False when evaluated outside a formation-carrier context.
 */
public enum FormationAllyEntityCondition implements EntityCondition {
    INSTANCE;

    /**
     * A unit codec reads and writes no fields, and decoding always yields INSTANCE.
     */
    public static final MapCodec<FormationAllyEntityCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(@NonNull EntityConditionContext ctx) {
        Entity entity = ctx.entity();
        FormationCarrier carrier = FormationCarrier.of(ctx).orElse(null);
        if (carrier == null) return false;
        // identify answers with a TriState, and only TRUE passes, so both FALSE and DEFAULT
        // (undecided) count as not an ally.
        return carrier.owners().identify(entity.level(), entity) == TriState.TRUE;
    }

    @Override
    public @NonNull MapCodec<FormationAllyEntityCondition> codec() {
        return CODEC;
    }
}
