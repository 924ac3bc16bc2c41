/*
 * Drives spirit-vessel pouring while an item is in use. It contributes VesselPourHold to the hold
 * bindings, and on each server-side use tick runs the vessel's pour step only when the entity's
 * active hold binding is a VesselPourHold. A player gets an action-bar message on the tick whose
 * event duration equals the hold's tick count.
 */
package com.fenvonex.mxt.runtime.resource;

import com.fenvonex.mxt.event.CollectHoldBindingsEvent;
import com.fenvonex.mxt.item.SpiritVesselItem;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.mxt.runtime.hold.HoldService;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

@EventBusSubscriber
public final class VesselPourService {
    private VesselPourService() {
    }

    @SubscribeEvent
    public static void onCollectHolds(CollectHoldBindingsEvent event) {
        event.add(VesselPourHold.INSTANCE);
    }

    @SubscribeEvent
    public static void onUseTick(LivingEntityUseItemEvent.Tick event) {
        try (ProfilerScope ignored = ServerProfiling.scope(MxtProfilerSources.SPIRIT)) {
            LivingEntity holder = event.getEntity();
            // Client-side ticks return early, so pouring runs only on the server.
            if (holder.level().isClientSide()) return;
            ItemStack stack = event.getItem();
            if (!(HoldService.activeBinding(holder) instanceof VesselPourHold hold)) return;
            // When pourTick returns false the tick ends here and no message is sent.
            if (!SpiritVesselItem.pourTick(holder, stack)) return;
            // The exact equality limits the message to one tick per use, and only players receive
            // it.
            if (holder instanceof ServerPlayer player && event.getDuration() == hold.holdTicks(holder.level().registryAccess(), stack)) {
                player.sendSystemMessage(Component.translatable("item.mxt.spirit_vessel.released"), true);
            }
        }
    }
}
