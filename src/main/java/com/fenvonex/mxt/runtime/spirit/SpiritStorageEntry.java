/*
 * An item matcher entry that accepts stacks holding stored aura, optionally a particular aura, and
 * is read and written through a codec with one optional field.
 */
package com.fenvonex.mxt.runtime.spirit;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

/** Matches stacks that store aura (mxt:spirit_storage), or the named aura when one is. */
public record SpiritStorageEntry(Optional<Holder<Aura>> aura) implements ItemMatcher.Entry {
    /**
     * An absent aura field decodes to an empty Optional, and an empty one is left out when
     * encoding.
     */
    public static final MapCodec<SpiritStorageEntry> CODEC = Aura.CODEC.optionalFieldOf("aura").xmap(SpiritStorageEntry::new, SpiritStorageEntry::aura);

    @Override
    public boolean matches(ItemStack stack) {
        SpiritStorageComponent storage = stack.get(MxtDataComponents.SPIRIT_STORAGE);
        // With an aura named, the stack needs more than zero of it; without one, any non-empty
        // storage matches. Stacks lacking the component never match.
        return storage != null && this.aura.map(aura -> storage.get(aura) > 0).orElse(!storage.isEmpty());
    }

    @Override
    public MapCodec<SpiritStorageEntry> codec() {
        return CODEC;
    }
}
