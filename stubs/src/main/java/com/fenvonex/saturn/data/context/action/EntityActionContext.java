// Stand-in for the framework's EntityActionContext: an entity an action acts on, and the position it acts at.
package com.fenvonex.saturn.data.context.action;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class EntityActionContext extends Context {
    private final Entity entity;

    public EntityActionContext(Entity entity, FormulaContext formula) {
        this(entity, formula, entity.position());
    }

    public EntityActionContext(Entity entity, FormulaContext formula, Vec3 position) {
        super(formula);
        this.entity = entity;
    }

    public Entity entity() {
        return this.entity;
    }

}
