/*
 * Item action that evaluates its amount and passes it to ArtifactService.charge, together with the
 * stack and a level's registry access. It does nothing when no level can be found.
 */
package com.fenvonex.mxt.data.action.builtin.item;

import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** Charges the stack's artifact by the amount, or drains it when negative, within its max_energy (mxt:charge_artifact). */
public record ChargeArtifactItemAction(NumberProvider amount) implements ItemAction {
    public static final MapCodec<ChargeArtifactItemAction> CODEC = NumberProvider.CODEC.fieldOf("amount").xmap(ChargeArtifactItemAction::new, ChargeArtifactItemAction::amount);

    @Override
    public void execute(ItemStack stack, @Nullable Entity holder, FormulaContext formula) {
        // The holder's level wins; formula.level() is consulted only for a stack that has no
        // holder.
        Level level = holder != null ? holder.level() : formula.level();
        if (level != null) ArtifactService.charge(level.registryAccess(), stack, this.amount.evaluate(formula));
    }

    @Override
    public MapCodec<ChargeArtifactItemAction> codec() {
        return CODEC;
    }
}
