/*
 * Bi-entity action that evaluates its amount formula and, on the server only, hurts the target
 * with a damage source of the configured type. The actor is both the direct and the causing entity
 * of that source. Zero, negative, NaN and infinite amounts are dropped before any damage is dealt.
 */
package com.fenvonex.mxt.data.action.builtin.bientity;

import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

/**
 * The bi-entity action mxt:damage_target: the actor strikes the target with the damage type, so the
 * type's elements weaken and attach as any strike of it does.
 */
public record DamageTargetBiEntityAction(Holder<DamageType> damageType, NumberProvider amount) implements BiEntityAction {
    public static final MapCodec<DamageTargetBiEntityAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            RegistryFixedCodec.create(Registries.DAMAGE_TYPE).fieldOf("damage_type").forGetter(DamageTargetBiEntityAction::damageType),
            NumberProvider.CODEC.fieldOf("amount").forGetter(DamageTargetBiEntityAction::amount)
    ).apply(i, DamageTargetBiEntityAction::new));

    @Override
    public void execute(Entity actor, Entity target, FormulaContext formula) {
        double amount = this.amount.evaluate(formula);
        // The level check both limits damage to the server side and supplies the ServerLevel that
        // hurtServer needs.
        if (target.level() instanceof ServerLevel level && amount > 0 && Double.isFinite(amount))
            target.hurtServer(level, new DamageSource(this.damageType, actor, actor), (float) amount);
    }

    @Override
    public MapCodec<DamageTargetBiEntityAction> codec() {
        return CODEC;
    }
}
