// Stand-in for the framework's ItemConditionContext: the stack a condition tests and the entity holding it.
package com.fenvonex.saturn.data.context.condition;

import com.fenvonex.saturn.data.context.Context;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class ItemConditionContext extends Context {
    private final ItemStack stack;
    private final Entity holder;

    public ItemConditionContext(ItemStack stack, Entity holder, FormulaContext formula) {
        super(formula);
        this.stack = stack;
        this.holder = holder;
    }

    public ItemStack stack() {
        return this.stack;
    }

    public Entity holder() {
        return this.holder;
    }
}
