// Stand-in for the framework's ItemUseCycle: how using (holding use on) a stack goes: its length, animation, each tick and the end.
package com.fenvonex.saturn.api;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

public interface ItemUseCycle {
    Identifier id();

    int durationTicks();

    ItemUseAnimation animation();

    boolean canStart(LivingEntity entity, ItemStack stack);

    /** Whether finishing uses the stack up. */
    boolean isConsumption();

    void tick(LivingEntity entity, ItemStack stack, int remainingTicks);

    ItemStack finish(Level level, LivingEntity entity, ItemStack stack);
}
