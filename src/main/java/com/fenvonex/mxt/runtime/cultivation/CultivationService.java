/*
 * Tracks realm progress for each aura chain. advance runs after each successful cultivation step:
 * it records the minor stage, and once the breakthrough is reached and its conditions hold, it
 * either refreshes the triggers or calls attempt. It calls attempt when the stage waits on no
 * triggers; otherwise it refreshes the cultivation triggers. attempt checks everything again,
 * spends the requirement from progress, moves to the next stage, and fires the breakthrough
 * signal. Formulas read a context built from the chain's resource.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.CultivateConditions;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.data.trigger.MxtTriggerSignals;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.CultivationTriggerService;
import com.fenvonex.mxt.runtime.resulting.failures.CultivationFailure;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.trigger.Signal;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/** Realm progress along each aura chain: breakthrough status, breakthroughs and minor stages. */
public final class CultivationService {
    private CultivationService() {
    }

    /** Whether progress reaches the current stage's breakthrough, and whether its conditions then hold. */
    public record BreakthroughStatus(boolean reached, boolean conditionsMet) {
        /**
         * Result for an entity without a stage, or one at the last stage of its chain.
         */
        private static final BreakthroughStatus NONE = new BreakthroughStatus(false, false);
    }

    public static BreakthroughStatus breakthroughStatusForChain(LivingEntity entity, Holder<Aura> chain, FormulaContext context) {
        CultivationAttachment cultivation = entity.getExistingData(MxtAttachments.CULTIVATION).orElse(null);
        Holder<RealmStage> stage = cultivation == null ? null : cultivation.realmStage(chain);
        // The last stage of a chain has nothing to break through to.
        if (stage == null || stage.value().next().isEmpty()) return BreakthroughStatus.NONE;
        // Adds the chain's resource to the caller's context, so the formulas can read that
        // resource.
        FormulaContext own = ResourceService.formulaContext(entity, chain.value().resource(), context);
        // A NaN requirement is never reached.
        boolean reached = cultivation.cultivationProgress(chain) >= stage.value().breakthrough().evaluate(own);
        // Conditions are tested only once the requirement is reached.
        return new BreakthroughStatus(reached, reached && stage.value().conditions().test(entity, own));
    }

    /** The current stage's conditions when its breakthrough waits on triggers. */
    public static Optional<CultivateConditions> pendingConditionsForChain(LivingEntity entity, Holder<Aura> chain) {
        // A missing stage maps to null, which leaves the Optional empty.
        return entity.getExistingData(MxtAttachments.CULTIVATION).map(cultivation -> cultivation.realmStage(chain))
                .filter(stage -> stage.value().next().isPresent())
                .map(stage -> stage.value().conditions())
                .filter(conditions -> !conditions.triggers().isEmpty());
    }

    /**
     * Moves the entity to the chain's next stage when progress and conditions allow and `proceed`
     * agrees; the progress beyond the requirement carries over. Fires the breakthrough signal.
     */
    public static Result<Void> attempt(LivingEntity entity, CultivationAttachment cultivation, ResourceHolderAttachment resources, Holder<Aura> chain,
                                       FormulaContext context, BooleanSupplier proceed) {
        Holder<RealmStage> stage = cultivation.realmStage(chain);
        // Refuses when the entity's stage for this chain belongs to a different aura.
        if (stage == null || !stage.value().aura().equals(chain)) return Result.failure(CultivationFailure.WRONG_AURA);
        Holder<RealmStage> next = stage.value().next().orElse(null);
        if (next == null) return Result.failure(CultivationFailure.NO_NEXT_REALM);
        FormulaContext own = ResourceService.formulaContext(entity, chain.value().resource(), context);
        double required = stage.value().breakthrough().evaluate(own);
        double progress = cultivation.cultivationProgress(chain);
        // Written as a negation, so a NaN requirement always fails.
        if (!(progress >= required)) return Result.failure(CultivationFailure.INSUFFICIENT_PROGRESS);
        // The proceed supplier is asked only after the conditions pass.
        if (!stage.value().conditions().test(entity, own) || !proceed.getAsBoolean()) return Result.failure(Failures.NOT_APPLICABLE);
        // For example, progress 130 against a requirement of 100 leaves 30 toward the next stage.
        cultivation.setProgress(chain, progress - required);
        cultivation.setRealmStage(chain, next);
        // Fires after the stage change, so listeners see the new stage.
        TriggerDispatcher.fire(Signal.of(MxtTriggerSignals.BREAKTHROUGH, entity, own));
        return Result.success();
    }

    /** The minor stage within the current stage, from the share of the breakthrough reached; NaN when the stage has none. */
    public static double minorStage(Holder<Aura> chain, CultivationAttachment cultivation, FormulaContext context) {
        Holder<RealmStage> stage = cultivation.realmStage(chain);
        // NaN when the entity has no stage or the stage declares no minor stages.
        if (stage == null || stage.value().minorStages() <= 0) return Double.NaN;
        double required = stage.value().breakthrough().evaluate(context);
        // A zero, negative or NaN requirement also gives NaN, which also rules out dividing by
        // zero.
        if (!(required > 0)) return Double.NaN;
        int count = stage.value().minorStages();
        // For example, with 4 minor stages and a requirement of 100, progress 75 gives floor(3.0)
        // = 3, and progress 130 gives floor(5.2) = 5, capped to 3.
        return Math.min(count - 1, Math.floor(cultivation.cultivationProgress(chain) / required * count));
    }

    /** After progress: records the minor stage reached, then breaks through at once or waits for the stage's triggers. */
    static void advance(LivingEntity entity, CultivationAttachment cultivation, Holder<Aura> chain) {
        FormulaContext context = ResourceService.formulaContext(entity, chain.value().resource(), FormulaContext.of(entity));
        Holder<RealmStage> stage = cultivation.realmStage(chain);
        double minor = minorStage(chain, cultivation, context);
        // Records the minor stage reached for the current stage, truncated to an int; a NaN result
        // records nothing.
        if (stage != null && !Double.isNaN(minor)) entity.getData(MxtAttachments.MINOR_STAGES).record(stage, (int) minor);
        BreakthroughStatus status = breakthroughStatusForChain(entity, chain, context);
        // Does nothing until the requirement is reached and the conditions hold.
        if (!status.conditionsMet()) return;
        // A stage that waits on triggers only refreshes them here; one that does not breaks
        // through at once, with proceed always agreeing.
        if (pendingConditionsForChain(entity, chain).isPresent()) CultivationTriggerService.refresh(entity);
        else attempt(entity, cultivation, entity.getData(SaturnAttachments.RESOURCE_HOLDER), chain, context, () -> true);
    }
}
