/*
 * Switches an entity's cultivation on and off and drives its steps. tick runs in the progression
 * stage and, once the scheduled game time has come, performs one CultivationMethodService step. A
 * successful step is followed by CultivationService.advance. The next step is scheduled one method
 * interval later, and starting or stopping refreshes the entity's cultivation triggers.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.Cultivation;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.CultivationTriggerService;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.mxt.runtime.MxtTickStages;
import com.fenvonex.mxt.runtime.resulting.failures.CultivationFailure;
import com.fenvonex.saturn.event.CollectTickStagesEvent;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.runtime.resulting.Result;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/** Whether an entity is cultivating: starting and stopping it, and running its steps on their ticks. */
@EventBusSubscriber
public final class CultivationModeService {
    private CultivationModeService() {
    }

    @SubscribeEvent
    public static void onCollectStages(CollectTickStagesEvent event) {
        // Registers tick as the "cultivation" entry of the progression tick stage.
        event.add("cultivation", MxtTickStages.PROGRESSION, CultivationModeService::tick);
    }

    /** Selects the cultivation and starts it; one already running is not started again. */
    public static Result<CultivationMethodService.CultivationStep> startNamed(ServerPlayer player, Holder<Cultivation> cultivation) {
        CultivationAttachment data = player.getData(MxtAttachments.CULTIVATION);
        // Asking again for the method already running succeeds with no effect, and does not reset
        // its schedule.
        if (data.cultivating() && data.cultivation().filter(cultivation::equals).isPresent())
            return Result.success(CultivationMethodService.CultivationStep.NOTHING);
        // Checked before selecting, so a refused start leaves the previous selection in place.
        if (!CultivationMethodService.canRun(player, cultivation)) return Result.failure(CultivationFailure.ENVIRONMENT);
        data.select(cultivation);
        return start(player, data, cultivation);
    }

    /** Stops a running cultivation, or starts the selected one. */
    public static Result<CultivationMethodService.CultivationStep> toggle(ServerPlayer player) {
        CultivationAttachment data = player.getData(MxtAttachments.CULTIVATION);
        if (data.cultivating()) {
            // Stopping keeps the scheduled tick as it was.
            data.setCultivating(false, data.nextCultivateTick());
            // Clears the cultivation triggers once stopped.
            CultivationTriggerService.clear(player);
            return Result.success(CultivationMethodService.CultivationStep.NOTHING);
        }
        Holder<Cultivation> cultivation = data.cultivation().orElse(null);
        if (cultivation == null) return Result.failure(CultivationFailure.NOT_HELD);
        if (!CultivationMethodService.canRun(player, cultivation)) return Result.failure(CultivationFailure.ENVIRONMENT);
        return start(player, data, cultivation);
    }

    private static Result<CultivationMethodService.CultivationStep> start(LivingEntity entity, CultivationAttachment data, Holder<Cultivation> cultivation) {
        Holder<Aura> aura = cultivation.value().aura();
        // A chain is entered at its first realm.
        if (data.realmStage(aura) == null) aura.value().firstRealm().ifPresent(first -> data.setRealmStage(aura, first));
        // The first step comes one full interval after starting, not at once.
        data.setCultivating(true, entity.level().getGameTime() + cultivation.value().interval());
        // Refreshes the triggers now that cultivation is running.
        CultivationTriggerService.refresh(entity);
        return Result.success(new CultivationMethodService.CultivationStep(true, 0.0));
    }

    private static void tick(LivingEntity entity) {
        CultivationAttachment data = entity.getExistingData(MxtAttachments.CULTIVATION).orElse(null);
        // Entities that were never given cultivation data are skipped without creating any.
        if (data == null || !data.cultivating() || data.cultivation().isEmpty()) return;
        long now = entity.level().getGameTime();
        // Waits until the scheduled game time.
        if (now < data.nextCultivateTick()) return;
        Holder<Cultivation> cultivation = data.cultivation().get();
        // The next time is set before the step runs, so a failed step still waits a full interval
        // before retrying.
        data.setNextCultivateTick(now + cultivation.value().interval());
        try (ProfilerScope ignored = ServerProfiling.scope(MxtProfilerSources.CULTIVATION)) {
            // A failed step (short resource, wrong surroundings) keeps cultivating and tries again next time.
            if (CultivationMethodService.step(entity, data, cultivation) instanceof Result.SuccessResult<?>)
                CultivationService.advance(entity, data, cultivation.value().aura());
        }
    }
}
