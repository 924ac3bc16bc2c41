// Stand-in for the framework's TriggerRehydrateEvent: posted when an entity's trigger subscriptions must be made again (it joined
// a level, or its abilities changed); each module re-registers its own.
package com.fenvonex.saturn.event;

import com.fenvonex.saturn.runtime.trigger.TriggerDispatcher;

import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class TriggerRehydrateEvent extends Event {
    private final LivingEntity entity;

    public TriggerRehydrateEvent(LivingEntity entity) {
        this.entity = entity;
    }

    /** Drops the module's subscriptions for the entity, then lets it register them again. */
    public void rehydrate(String module, Consumer<LivingEntity> refresh) {
        TriggerDispatcher.clearModule(this.entity.getUUID(), module);
        refresh.accept(this.entity);
    }
}
