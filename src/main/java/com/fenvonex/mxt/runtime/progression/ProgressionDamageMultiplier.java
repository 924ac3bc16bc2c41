/*
 * Multiplies together the damage factors that all of an actor's progression owners give one
 * ability, starting from 1.0.
 */
package com.fenvonex.mxt.runtime.progression;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public final class ProgressionDamageMultiplier {
    private ProgressionDamageMultiplier() {
    }

    /** The product of what every held owner, at its level, gives the ability's damage. */
    public static double of(LivingEntity actor, Holder<Ability> ability) {
        FormulaContext context = FormulaContext.of(actor);
        double multiplier = 1.0;
        // Example: owners giving 1.5 and 0.8 yield 1.2. With no owners the result stays 1.0.
        for (ProgressionOwners.Owner<?> owner : ProgressionOwners.of(actor)) multiplier *= owner.damageMultiplier(ability, context);
        return multiplier;
    }
}
