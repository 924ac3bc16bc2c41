// Stand-in for the framework's ItemAction: something done to a stack and its holder, dispatched by "type".
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public interface ItemAction {
    Codec<ItemAction> CODEC = SaturnRegistries.dispatch(SaturnRegistries.ITEM_ACTION_TYPE, ItemAction::codec);

    void execute(ItemStack stack, @Nullable Entity holder, FormulaContext formula);

    MapCodec<? extends ItemAction> codec();
}
