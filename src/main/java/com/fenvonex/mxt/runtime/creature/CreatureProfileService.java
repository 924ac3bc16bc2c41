/*
 * Chooses the first registered creature profile that fits a mob and, on success, attaches it as
 * the mob's spirit. Candidates are walked in the cached registry order. Each must match the mob's
 * entity type, pass its condition, meet its aura requirements if it has any, and yield a finite
 * non-negative intelligence. applySelected stores the winner; inspect runs the same selection and
 * reports rejections instead.
 */
package com.fenvonex.mxt.runtime.creature;

import com.fenvonex.mxt.attachment.CreatureSpiritAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.creature.CreatureProfile;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.mxt.runtime.world.AuraResult;
import com.fenvonex.mxt.runtime.world.AuraService;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.runtime.ability.AbilityGrantService;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jetbrains.annotations.Nullable;

public final class CreatureProfileService {
    private CreatureProfileService() {
    }

    /**
     * Returns false with no changes on a non-server level, when the mob already has a profile, or
     * when no candidate fits.
     */
    public static boolean applySelected(Mob creature) {
        if (!(creature.level() instanceof ServerLevel level)) return false;
        try (ProfilerScope ignored = ServerProfiling.scope(MxtProfilerSources.CREATURE)) {
            // getExistingData keeps this check from creating the attachment; getData below creates
            // it only once a selection exists.
            if (creature.getExistingData(MxtAttachments.CREATURE_SPIRIT).flatMap(CreatureSpiritAttachment::profile).isPresent())
                return false;
            Selection selection = select(level, creature, null);
            if (selection == null) return false;

            var profile = selection.profile().value();
            CreatureSpiritAttachment spirit = creature.getData(MxtAttachments.CREATURE_SPIRIT);
            // The inner core is built from the profile's template, or is ItemStack.EMPTY when the
            // profile defines none.
            spirit.apply(selection.profile(), selection.intelligence(), profile.innerCore()
                    .map(ItemStackTemplate::create)
                    .orElse(ItemStack.EMPTY));
            // Abilities are recalculated before the spawn action runs, and that action reuses the
            // context built during selection.
            AbilityGrantService.recalculate(creature);
            profile.spawnAction().execute(creature, selection.context());
            return true;
        }
    }

    public static Inspection inspect(ServerLevel level, Mob creature) {
        List<Rejection> rejected = new ArrayList<>();
        // Only candidates whose entity type matched are reported; type mismatches are skipped
        // without a record.
        Selection selection = select(level, creature, rejected::add);
        return new Inspection(selection == null ? null : selection.profile(), List.copyOf(rejected));
    }

    /**
     * The first accepted candidate wins, so registry order sets priority and later candidates are
     * not evaluated. A null consumer disables reporting.
     */
    private static @Nullable Selection select(ServerLevel level, Mob creature, @Nullable Consumer<Rejection> rejected) {
        // Context and aura are computed lazily and shared across all candidates.
        FormulaContext context = null;
        AuraResult aura = null;
        for (Holder<CreatureProfile> candidate : RegistryCaches.CREATURE_PROFILE_ORDER.get()) {
            CreatureProfile profile = candidate.value();
            if (!RegistryCodecs.matches(profile.entities(), BuiltInRegistries.ENTITY_TYPE, creature.getType())) continue;
            if (context == null) context = FormulaContext.of(creature);
            if (!profile.condition().test(creature, context)) {
                if (rejected != null) rejected.accept(new Rejection(candidate, Reason.CONDITION));
                continue;
            }
            // A profile with neither minimum aura nor preferred elements never triggers the aura
            // lookup.
            if (!profile.minimumAura().isEmpty() || !profile.preferredAuraElements().isEmpty()) {
                // Fetch aura once on first profile that needs it; reuse on subsequent ones.
                if (aura == null) aura = AuraService.getPositionAura(level, creature.blockPosition());
                if (!matchesAura(profile, aura, context)) {
                    if (rejected != null) rejected.accept(new Rejection(candidate, Reason.AURA));
                    continue;
                }
            }
            double intelligence = evaluate(profile.intelligence(), context);
            // A formula that throws arrives here as NaN from evaluate, so it becomes an
            // INTELLIGENCE rejection instead of an exception.
            if (!Double.isFinite(intelligence) || intelligence < 0) {
                if (rejected != null) rejected.accept(new Rejection(candidate, Reason.INTELLIGENCE));
                continue;
            }
            return new Selection(candidate, intelligence, context);
        }
        return null;
    }

    public enum Reason {CONDITION, AURA, INTELLIGENCE}

    public record Rejection(Holder<CreatureProfile> profile, Reason reason) {
    }

    public record Inspection(@Nullable Holder<CreatureProfile> winner, List<Rejection> rejected) {
    }

    private record Selection(Holder<CreatureProfile> profile, double intelligence, FormulaContext context) {
    }

    /**
     * Every minimum must be met. For example, a minimum of 5 against a pool holding 4 rejects, and
     * so does a minimum that evaluates to NaN, infinity or a negative number. When preferred
     * elements are listed, at least one aura with a positive amount must have a matching type.
     */
    private static boolean matchesAura(CreatureProfile profile, AuraResult aura, FormulaContext context) {
        for (Map.Entry<Holder<Aura>, NumberProvider> entry : profile.minimumAura().entrySet()) {
            double minimum = evaluate(entry.getValue(), context);
            if (!Double.isFinite(minimum) || minimum < 0 || aura.pool(entry.getKey()).amount() < minimum) return false;
        }
        return profile.preferredAuraElements().isEmpty() || aura.aura().entrySet().stream()
                .anyMatch(entry -> entry.getValue().amount() > 0
                        && entry.getKey().value().auraType()
                        .filter(type -> RegistryCodecs.matches(profile.preferredAuraElements(), type)).isPresent());
    }

    /**
     * Only RuntimeException is caught, and callers treat the NaN result as a failure.
     */
    private static double evaluate(NumberProvider provider, FormulaContext context) {
        try {
            return provider.evaluate(context);
        } catch (RuntimeException exception) {
            return Double.NaN;
        }
    }
}
