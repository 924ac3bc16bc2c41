/*
 * A single stateless hold binding for the spirit vessel. The item must be held in use for 40
 * ticks, with the drink animation and the shared default hold sound.
 */
package com.fenvonex.mxt.runtime.resource;

import com.fenvonex.mxt.data.item.HoldBinding;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.fenvonex.saturn.util.matcher.builtin.ItemEntry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemUseAnimation;

/** The spirit vessel's pour: one hold of {@link #holdTicks()} ticks empties a full vessel. */
public record VesselPourHold() implements HoldBinding {
    /**
     * The record has no components, so every instance is equal, and this one is shared.
     */
    public static final VesselPourHold INSTANCE = new VesselPourHold();

    @Override
    public List<ItemMatcher.Entry> entries() {
        return List.of(new ItemEntry(MxtItems.SPIRIT_VESSEL.get()));
    }

    @Override
    public int holdTicks() {
        // 40 ticks is two seconds at the usual 20 ticks per second.
        return 40;
    }

    @Override
    public boolean requiresHold() {
        return true;
    }

    @Override
    public ItemUseAnimation holdAnimation() {
        return ItemUseAnimation.DRINK;
    }

    @Override
    public Holder<SoundEvent> holdSound() {
        return DEFAULT_HOLD_SOUND;
    }
}
