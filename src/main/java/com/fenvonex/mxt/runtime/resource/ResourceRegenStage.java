/*
 * Adds a per-entity tick stage that regenerates aura-backed resources. Each tick it skips entities
 * with no resource holder attachment, then walks every aura in the datapack registry and
 * regenerates that aura's resource on the holder using the aura's regen value. An aura is skipped
 * when the holder lacks its resource or when the entity's cultivation method reports that it
 * handles natural regeneration for that aura.
 */
package com.fenvonex.mxt.runtime.resource;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.MxtTickStages;
import com.fenvonex.mxt.runtime.cultivation.CultivationMethodService;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.event.CollectTickStagesEvent;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.registry.SaturnProfilerSources;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

@EventBusSubscriber
public final class ResourceRegenStage {
    private ResourceRegenStage() {
    }

    @SubscribeEvent
    public static void onCollectStages(CollectTickStagesEvent event) {
        // Registers tick under the stage name "resource_regen".
        event.add("resource_regen", MxtTickStages.RESOURCE_REGEN, ResourceRegenStage::tick);
    }

    private static void tick(LivingEntity entity) {
        // Try-with-resources closes the profiler scope on every exit, including the early return
        // for entities without a holder.
        try (ProfilerScope ignored = ServerProfiling.scope(SaturnProfilerSources.RESOURCE)) {
            // getExistingData does not create the attachment, so entities that never received one
            // cost only this lookup.
            ResourceHolderAttachment holder = entity.getExistingData(SaturnAttachments.RESOURCE_HOLDER).orElse(null);
            if (holder == null) return;
            for (Holder.Reference<Aura> aura : MxtDatapackRegistries.holders(entity.level().registryAccess(), MxtResourceKeys.AURA).toList()) {
                Holder<Resource> resource = aura.value().resource();
                if (!holder.contains(resource) || CultivationMethodService.handlesNaturalRegeneration(entity, aura)) continue;
                // The formula context starts from FormulaContext.EMPTY, unlike ResourceUseService,
                // which starts from FormulaContext.of(entity).
                ResourceService.regenerate(holder, resource, aura.value().regen(), 1L, ResourceService.formulaContext(entity, resource, FormulaContext.EMPTY));
            }
        }
    }
}
