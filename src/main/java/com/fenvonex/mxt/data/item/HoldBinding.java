/*
 * Declares the contract for item matchers that make a stack be held in use, with shared defaults
 * for animation and sound.
 */
package com.fenvonex.mxt.data.item;

import com.fenvonex.saturn.util.matcher.ItemMatcher;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;

/**
 * Makes the stacks it matches be held in use for a while (reading a slip, pouring a vessel); the
 * bindings are gathered through {@link com.fenvonex.mxt.event.CollectHoldBindingsEvent}.
 */
public interface HoldBinding extends ItemMatcher {
    /**
     * Shared defaults that other records reuse, as Technique does for its books.
     */
    ItemUseAnimation DEFAULT_HOLD_ANIMATION = ItemUseAnimation.BOW;
    Holder<SoundEvent> DEFAULT_HOLD_SOUND = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.BOOK_PAGE_TURN);

    /**
     * Fixed hold length in ticks; the stack-aware overload below falls back to it.
     */
    int holdTicks();

    /** Whether the stack must be held at all; when not, nothing claims its use. */
    boolean requiresHold();

    /**
     * Override to vary the length by stack or registries; by default every stack waits
     * holdTicks().
     */
    default int holdTicks(HolderLookup.Provider registries, ItemStack stack) {
        return this.holdTicks();
    }

    ItemUseAnimation holdAnimation();

    Holder<SoundEvent> holdSound();
}
