/*
 * Implements an interval action that damages each living entity in range that the owners don't
 * identify as an ally, taking the amount from a per-entity formula and the damage type from data.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.FormationIntervals;
import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.util.TriState;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Hurts each entity in the formation that its owners don't identify as an ally, every interval.
 * The damage is a formula of the per-entity context, so it may read distance and formation_radius;
 * the damage is credited to the primary owner while loaded.
 */
public record AttackFormationAction(NumberProvider damage, Holder<DamageType> damageType, int intervalTicks) implements FormationActionType {
    /**
     * interval_ticks goes through FormationIntervals.CODEC and defaults to 20; damage and
     * damage_type are required.
     */
    public static final MapCodec<AttackFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            NumberProvider.CODEC.fieldOf("damage").forGetter(AttackFormationAction::damage),
            RegistryFixedCodec.create(Registries.DAMAGE_TYPE).fieldOf("damage_type").forGetter(AttackFormationAction::damageType),
            FormationIntervals.CODEC.optionalFieldOf("interval_ticks", 20).forGetter(AttackFormationAction::intervalTicks)
    ).apply(i, AttackFormationAction::new));

    @Override
    public MapCodec<AttackFormationAction> codec() {
        return CODEC;
    }

    @Override
    public void interval(FormationActionContext context) {
        // Entities that aren't living are skipped.
        if (!(context.entity() instanceof LivingEntity target)) return;
        // Only a definite TRUE spares a target; FALSE and DEFAULT are both attacked.
        if (context.carrier().owners().identify(context.level(), target) == TriState.TRUE) return;
        double amount = this.damage.evaluate(context.formula());
        // Non-finite, zero and negative results deal nothing, so a formula that drops to 0 spares
        // the entity outright.
        if (!this.damage.assertFinite(amount) || amount <= 0) return;
        // With no owner id, or an id the level can't resolve, the damage has no causing entity.
        var owner = context.carrier().owner().map(context.level()::getEntity).orElse(null);
        // The direct entity is null and the owner is the causing one; the amount is narrowed to
        // float.
        target.hurtServer(context.level(), new DamageSource(this.damageType, null, owner), (float) amount);
    }
}
