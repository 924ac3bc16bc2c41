// Stand-in for the framework's ResolveItemUseCycleEvent: posted when an entity readies a stack, so a mod can claim the use cycle.
package com.fenvonex.saturn.event;

import com.fenvonex.saturn.api.ItemUseCycle;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

import org.jspecify.annotations.Nullable;

public class ResolveItemUseCycleEvent extends Event {
    private final LivingEntity holder;
    private final ItemStack stack;
    private @Nullable ItemUseCycle cycle;

    public ResolveItemUseCycleEvent(LivingEntity holder, ItemStack stack) {
        this.holder = holder;
        this.stack = stack;
    }

    public LivingEntity getHolder() {
        return this.holder;
    }

    public ItemStack getStack() {
        return this.stack;
    }

    /** The cycle claimed so far, if any. */
    public @Nullable ItemUseCycle getCycle() {
        return this.cycle;
    }

    public void claim(ItemUseCycle cycle) {
        this.cycle = cycle;
    }
}
