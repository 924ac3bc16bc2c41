// Stand-in for the framework's AbilityEventBridge: rebuilds an entity's trigger subscriptions by asking every module to rehydrate.
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.event.TriggerRehydrateEvent;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

public final class AbilityEventBridge {
    private AbilityEventBridge() {
    }

    public static void rebuildTriggerSubscriptions(LivingEntity entity) {
        if (!entity.level().isClientSide()) NeoForge.EVENT_BUS.post(new TriggerRehydrateEvent(entity));
    }
}
