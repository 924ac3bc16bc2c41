/*
 * Performs one step of a cultivation method. It checks the method's condition, then regenerates
 * the aura's resource by one tick's worth of the method's regen. It then spends the gain formula's
 * amount from that resource and adds it to the aura's progress. CultivationModeService calls
 * canRun before starting and step on each due tick; all formulas read the context that pairs the
 * entity with the aura's resource.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.Cultivation;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.resulting.failures.CultivationFailure;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/** What a cultivation method does each step: restore its aura's resource, then refine it into progress. */
public final class CultivationMethodService {
    private CultivationMethodService() {
    }

    /** A start or step of a cultivation: whether it started, and the progress it gained. */
    public record CultivationStep(boolean started, double gained) {
        /**
         * The result for calls that neither start a cultivation nor gain progress.
         */
        static final CultivationStep NOTHING = new CultivationStep(false, 0.0);
    }

    /** While a method runs it restores its aura's resource itself, so natural regeneration stands aside. */
    public static boolean handlesNaturalRegeneration(LivingEntity entity, Holder<Aura> aura) {
        // True only while cultivating a method whose aura is this one; a selected method that is
        // not running does not count.
        return entity.getExistingData(MxtAttachments.CULTIVATION).filter(CultivationAttachment::cultivating)
                .flatMap(CultivationAttachment::cultivation)
                .filter(cultivation -> cultivation.value().aura().equals(aura))
                .isPresent();
    }

    /** The context its formulas read: the entity with the aura's resource. */
    static FormulaContext context(LivingEntity entity, Holder<Cultivation> cultivation) {
        // Passes the entity's own context as the base that the resource context builds on.
        return ResourceService.formulaContext(entity, cultivation.value().aura().value().resource(), FormulaContext.of(entity));
    }

    static boolean canRun(LivingEntity entity, Holder<Cultivation> cultivation) {
        return cultivation.value().condition().test(entity, context(entity, cultivation));
    }

    static Result<CultivationStep> step(LivingEntity entity, CultivationAttachment data, Holder<Cultivation> cultivation) {
        Cultivation method = cultivation.value();
        FormulaContext context = context(entity, cultivation);
        if (!method.condition().test(entity, context)) return Result.failure(CultivationFailure.ENVIRONMENT);
        Holder<Resource> resource = method.aura().value().resource();
        ResourceHolderAttachment holder = entity.getData(SaturnAttachments.RESOURCE_HOLDER);
        // Regeneration happens before the gain check, so even a step that fails for lack of
        // resource still refills some of it.
        ResourceService.regenerate(holder, resource, method.regen(), 1L, context);
        double gain = method.gain().evaluate(context);
        // A non-finite or negative gain fails the step without touching the resource or the
        // progress.
        if (!method.gain().assertFinite(gain) || gain < 0) return Result.failure(Failures.INVALID_FORMULA);
        // Only a whole gain is refined; a short resource waits for the next step.
        double stored = holder.get(resource);
        // For example, with 4 stored and a gain of 5 the step fails and nothing is spent; with 6
        // stored, 1 remains and progress grows by 5.
        if (stored < gain) return Result.failure(CultivationFailure.INSUFFICIENT_AURA);
        holder.set(resource, stored - gain);
        // Progress is kept per aura, so methods sharing an aura add to the same total.
        data.setProgress(method.aura(), data.cultivationProgress(method.aura()) + gain);
        // started is false, because a step only continues a cultivation that is already running.
        return Result.success(new CultivationStep(false, gain));
    }
}
