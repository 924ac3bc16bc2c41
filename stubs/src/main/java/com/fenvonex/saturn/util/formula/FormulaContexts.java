// Stand-in for the framework's FormulaContexts: ready-made formula contexts.
package com.fenvonex.saturn.util.formula;

import net.minecraft.world.entity.Entity;

public final class FormulaContexts {
    private FormulaContexts() {
    }

    /** The entity as caster and target. */
    public static FormulaContext forEntity(Entity entity) {
        return FormulaContext.of(entity);
    }
}
