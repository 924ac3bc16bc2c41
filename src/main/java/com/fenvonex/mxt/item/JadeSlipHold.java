/*
 * Stateless hold binding that makes the jade slip a held use, matched by the jade slip item, with
 * the default hold animation and sound.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.data.item.HoldBinding;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.fenvonex.saturn.util.matcher.builtin.ItemEntry;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;

public record JadeSlipHold() implements HoldBinding {
    public static final JadeSlipHold INSTANCE = new JadeSlipHold();

    @Override
    public List<ItemMatcher.Entry> entries() {
        return List.of(new ItemEntry(MxtItems.JADE_SLIP.get()));
    }

    public int priority() {
        return 0;
    }

    @Override
    public int holdTicks() {
        return 0;
    }

    @Override
    public boolean requiresHold() {
        return true;
    }

    @Override
    public int holdTicks(HolderLookup.Provider registries, ItemStack stack) {
        // Per-stack read ticks, 40 when the slip has no reading component; JadeSlipItem reads a
        // slip at once when this is 0 or less.
        return JadeSlipItem.readTime(stack);
    }

    @Override
    public ItemUseAnimation holdAnimation() {
        return DEFAULT_HOLD_ANIMATION;
    }

    @Override
    public Holder<SoundEvent> holdSound() {
        return DEFAULT_HOLD_SOUND;
    }
}
