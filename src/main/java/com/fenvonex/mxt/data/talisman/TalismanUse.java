/*
 * Groups one talisman use: the living user, a formula context, the origin point and the talisman
 * holder.
 */
package com.fenvonex.mxt.data.talisman;

import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public record TalismanUse(LivingEntity user, FormulaContext formula, Vec3 origin, Holder<Talisman> definition) {
}
