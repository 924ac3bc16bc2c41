// Stand-in for the framework's EntityConditionContext: the entity a condition tests.
package com.fenvonex.saturn.data.context.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;

/**
 * Pairs the tested entity with the formula context.
 */
public final class EntityConditionContext extends Context {
    private final Entity entity;

    public EntityConditionContext(Entity entity, FormulaContext formula) {
        super(formula);
        this.entity = entity;
    }

    public Entity entity() {
        return this.entity;
    }
}
