/*
 * Lets a definition name the progression level it starts at and scale an ability's damage at a
 * given level.
 */
package com.fenvonex.mxt.data.progression;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Optional;

import net.minecraft.core.Holder;

/** A definition that is held at a progression level, starting from its entry level. */
public interface ProgressionOwner {
    Optional<Holder<Progression>> entryLevel();

    /** How much the owner at this level strengthens the ability's damage; 1 when it does not concern the ability. */
    default double damageMultiplier(Holder<Progression> level, Holder<Ability> ability, FormulaContext context) {
        // 1.0 is neutral under multiplication, so an owner that doesn't override this leaves
        // damage unchanged.
        return 1.0;
    }
}
