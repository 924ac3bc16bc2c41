/*
 * Keeps per-entity trigger subscriptions that let a cultivating entity attempt a breakthrough when
 * a datapack-defined trigger fires. On the server, refresh drops every subscription the entity
 * holds under the "cultivation" module and rebuilds them from scratch. It adds one subscription
 * per trigger for each aura chain whose breakthrough is reached, has its conditions met and still
 * has pending conditions. The rehydrate event hands refresh to the dispatcher so subscriptions can
 * be rebuilt on demand, and a successful attempt clears the whole module for that entity.
 */
package com.fenvonex.mxt.runtime;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.CultivateConditions;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.cultivation.CultivationService;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.event.TriggerRehydrateEvent;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;
import com.fenvonex.saturn.runtime.trigger.TriggerSubscription;
import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber
public final class CultivationTriggerService {
    /**
     * Module key shared by every subscription made here, so clearModule removes all of them
     * together.
     */
    private static final String MODULE = "cultivation";

    private CultivationTriggerService() {
    }

    @SubscribeEvent
    public static void onRehydrate(TriggerRehydrateEvent event) {
        event.rehydrate(MODULE, CultivationTriggerService::refresh);
    }

    public static void refresh(LivingEntity entity) {
        if (entity.level().isClientSide()) return;
        CultivationAttachment cultivation = entity.getData(MxtAttachments.CULTIVATION);
        // Clearing comes before the cultivating check, so an entity that stopped cultivating is
        // left with no stale subscriptions.
        TriggerDispatcher.clearModule(entity.getUUID(), MODULE);
        if (!cultivation.cultivating()) return;
        ResourceHolderAttachment resources = entity.getData(SaturnAttachments.RESOURCE_HOLDER);
        for (Holder.Reference<Aura> chain : MxtDatapackRegistries.holders(entity.level().registryAccess(), MxtResourceKeys.AURA).toList()) {
            // A fresh formula context is built per chain and later passed to register, so chains
            // do not share one context.
            FormulaContext formula = FormulaContext.of(entity);
            CultivationService.BreakthroughStatus status = CultivationService.breakthroughStatusForChain(entity, chain, formula);
            if (status.reached() && status.conditionsMet())
                CultivationService.pendingConditionsForChain(entity, chain)
                        .ifPresent(conditions -> register(entity, cultivation, resources, chain, conditions, formula));
        }
    }

    public static void clear(LivingEntity entity) {
        if (!entity.level().isClientSide()) TriggerDispatcher.clearModule(entity.getUUID(), MODULE);
    }

    private static void register(LivingEntity entity, CultivationAttachment cultivation, ResourceHolderAttachment resources, Holder<Aura> chain, CultivateConditions conditions, FormulaContext formula) {
        int index = 0;
        for (var trigger : conditions.triggers()) {
            // Each trigger gets a distinct identity made of the chain id, a slash and its position
            // in the list, e.g. the chain id followed by "/0", then "/1".
            String identity = HolderHelper.id(chain) + "/" + index++;
            // The filter re-checks the state when the signal arrives. The actor must be this
            // entity, it must still be cultivating, and the chain's pending conditions must equal
            // those captured here, or the signal is ignored.
            TriggerDispatcher.register(new TriggerSubscription(entity.getUUID(), MODULE, identity, trigger, signal ->
                    signal.context().actor() == entity && entity.getData(MxtAttachments.CULTIVATION).cultivating() && CultivationService.pendingConditionsForChain(entity, chain).map(conditions::equals).orElse(false), signal -> {
                // The attempt uses the signal's formula context, not the one built during refresh,
                // but reuses the attachments captured at refresh time.
                var result = CultivationService.attempt(entity, cultivation, resources, chain, signal.context().formula(), () -> true);
                // A success removes every cultivation subscription for the entity, not just this
                // chain's, until the next refresh rebuilds them.
                if (result instanceof Result.SuccessResult<Void>) TriggerDispatcher.clearModule(entity.getUUID(), MODULE);
            }, false));
        }
    }
}
