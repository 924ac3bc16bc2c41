/*
 * Plugs mxt rules into the shared ability system through a single hooks object that install
 * registers under the id "mxt:abilities". Damage is scaled by progression and by the entity's
 * spirit-element affinity for the ability. Validation rejects an ability only when a nonempty
 * affinity yields a multiplier of zero or less. Committing an ability fires an advancement
 * criterion, and item checks, item abilities and equipped items are passed to the quality,
 * artifact and Curios code.
 */
package com.fenvonex.mxt.runtime;

import com.fenvonex.mxt.compat.CuriosIntegration;
import com.fenvonex.mxt.data.ability.AbilityAffinity;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtCriteriaTriggers;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.mxt.runtime.cultivation.CultivationAffinity;
import com.fenvonex.mxt.runtime.item.QualityService;
import com.fenvonex.mxt.runtime.progression.ProgressionDamageMultiplier;
import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class MxtAbilityHooks implements AbilityHooks {
    private static final MxtAbilityHooks INSTANCE = new MxtAbilityHooks();

    private MxtAbilityHooks() {
    }

    public static void install() {
        AbilityHooks.register(Identifier.fromNamespaceAndPath("mxt", "abilities"), INSTANCE);
    }

    @Override
    public double damageMultiplier(LivingEntity actor, Holder<Ability> ability) {
        double progression = ProgressionDamageMultiplier.of(actor, ability);
        AbilityAffinity affinity = RegistryCaches.ABILITY_AFFINITY.of(ability);
        // With no affinity, or an empty one, only the progression multiplier applies.
        if (affinity == null || affinity.isEmpty()) return progression;
        double value = CultivationAffinity.abilityMultiplier(actor.getData(MxtAttachments.SPIRIT_IDENTITY), affinity.elements(), FormulaContext.of(actor), affinity.mode());
        // A non-finite or negative affinity value yields 0.0 outright; otherwise the two factors
        // multiply, e.g. progression 1.5 and affinity 2.0 give 3.0.
        return !Double.isFinite(value) || value < 0.0 ? 0.0 : progression * value;
    }

    @Override
    public boolean validate(Ability definition, Entity actor, FormulaContext context) {
        // Actors that are not living entities carry no spirit identity, so they always pass.
        if (!(actor instanceof LivingEntity living)) return true;
        // The affinity is looked up from the definition through the level's registry access,
        // unlike damageMultiplier, which has a holder.
        AbilityAffinity affinity = RegistryCaches.ABILITY_AFFINITY.of(definition, living.level().registryAccess());
        if (affinity == null || affinity.isEmpty()) return true;
        // A NaN multiplier also fails this check, since NaN > 0.0 is false.
        return CultivationAffinity.abilityMultiplier(living.getData(MxtAttachments.SPIRIT_IDENTITY), affinity.elements(), context, affinity.mode()) > 0.0;
    }

    @Override
    public void onCommitted(ServerPlayer player, Holder<Ability> ability) {
        // Reports the ability's id to the advancement trigger, so criteria can match on which
        // ability was used.
        MxtCriteriaTriggers.ABILITY.get().trigger(player, HolderHelper.id(ability));
    }

    @Override
    public boolean canUseItem(LivingEntity entity, ItemStack stack) {
        return QualityService.canUse(entity, stack);
    }

    @Override
    public List<Holder<Ability>> itemAbilities(LivingEntity entity, ItemStack stack) {
        // An empty stack returns an empty list at once, without asking the artifact service.
        if (stack.isEmpty()) return List.of();
        return ArtifactService.abilities(entity.level().registryAccess(), stack);
    }

    @Override
    public List<ItemStack> equippedItems(LivingEntity entity) {
        return CuriosIntegration.equipped(entity);
    }
}
