/*
 * Wires the jade slip into the hold system. Whenever bindings are collected it contributes the
 * shared JadeSlipHold instance. When a server-side item use finishes under that binding, it sends
 * the slip's text to the player's chat.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.event.CollectHoldBindingsEvent;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.runtime.hold.HoldService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

/** Runtime hook: collect the reading binding and read a slip when its timer completes. */
@EventBusSubscriber
public final class JadeSlipReading {
    private JadeSlipReading() {
    }

    @SubscribeEvent
    public static void onCollectHolds(CollectHoldBindingsEvent event) {
        event.add(JadeSlipHold.INSTANCE);
    }

    @SubscribeEvent
    public static void onUseFinish(LivingEntityUseItemEvent.Finish event) {
        // Finishing any other use, or a use governed by a different binding, is ignored, so only
        // completed slip holds trigger a read.
        if (event.getEntity().level().isClientSide()
                || !(HoldService.activeBinding(event.getEntity()) instanceof JadeSlipHold))
            return;
        ItemStack stack = event.getItem();
        if (!stack.is(MxtItems.JADE_SLIP.get()))
            return;
        // Only players are sent the text; other living entities that finish a slip hold get
        // nothing.
        if (event.getEntity() instanceof ServerPlayer player)
            JadeSlipItem.read(player, stack);
    }
}
