/*
 * Routes server events into SoulService: deaths may spawn a soul, and living entities joining a
 * level or players logging in have expired soul records cleared.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.mxt.config.MxtServerConfig;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber
public final class SoulEventBridge {
    private SoulEventBridge() {
    }

    /**
     * Lowest priority runs after other listeners, so a death they cancelled is skipped; spawning
     * also requires the spawnOnDeath config option.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (!event.isCanceled() && MxtServerConfig.INSTANCE.souls.spawnOnDeath.getValue())
            SoulService.transfer(event.getEntity(), "death");
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity)
            SoulService.clearExpiredRecord(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        SoulService.clearExpiredRecord(event.getEntity());
    }
}
