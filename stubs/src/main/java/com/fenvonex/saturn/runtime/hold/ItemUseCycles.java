// Stand-in for the framework's ItemUseCycles: the use cycle each entity has readied for the stack it uses.
package com.fenvonex.saturn.runtime.hold;

import com.fenvonex.saturn.api.ItemUseCycle;
import com.fenvonex.saturn.event.ResolveItemUseCycleEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

public final class ItemUseCycles {
    private static final Map<UUID, ItemUseCycle> CURRENT = new ConcurrentHashMap<>();

    private ItemUseCycles() {
    }

    /** Lets mods claim a cycle for the stack; keeps it when it may start, else clears the entity's cycle. Returns the kept cycle. */
    public static @Nullable ItemUseCycle prepare(LivingEntity entity, ItemStack stack) {
        ItemUseCycle cycle = NeoForge.EVENT_BUS.post(new ResolveItemUseCycleEvent(entity, stack)).getCycle();
        if (cycle == null || !cycle.canStart(entity, stack)) {
            CURRENT.remove(entity.getUUID());
            return null;
        }
        CURRENT.put(entity.getUUID(), cycle);
        return cycle;
    }

    public static @Nullable ItemUseCycle current(LivingEntity entity) {
        return CURRENT.get(entity.getUUID());
    }
}
