// Stand-in for the framework's ToggleContext: who toggles which ability, with which formula context, from which item (if any).
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public record ToggleContext(LivingEntity holder, Holder<Ability> ability, FormulaContext formula, @Nullable ItemStack carrier) {
}
