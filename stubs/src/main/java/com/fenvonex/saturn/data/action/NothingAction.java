// Stand-in for the framework's built-in empty action (saturn:nothing).
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.context.action.BlockActionContext;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public enum NothingAction implements EntityAction, BlockAction, ItemAction, BiEntityAction {
    INSTANCE;

    public static final MapCodec<NothingAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public void execute(EntityActionContext context) {
    }

    @Override
    public void execute(BlockActionContext context) {
    }

    @Override
    public void execute(ItemStack stack, @Nullable Entity holder, FormulaContext formula) {
    }

    @Override
    public void execute(Entity actor, Entity target, FormulaContext formula) {
    }

    @Override
    public MapCodec<NothingAction> codec() {
        return CODEC;
    }
}
