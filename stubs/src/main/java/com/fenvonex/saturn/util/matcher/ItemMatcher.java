// Stand-in for the framework's ItemMatcher: a definition that applies to the stacks any of its entries match.
package com.fenvonex.saturn.util.matcher;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface ItemMatcher {
    Codec<List<Entry>> ENTRIES_CODEC = Entry.CODEC.listOf();

    List<Entry> entries();

    default boolean matches(ItemStack stack) {
        return entries().stream().anyMatch(entry -> entry.matches(stack));
    }

    /** One test on a stack, dispatched by "type". */
    interface Entry {
        Codec<Entry> CODEC = SaturnRegistries.dispatch(SaturnRegistries.ITEM_MATCHER_ENTRY_TYPE, Entry::codec);

        boolean matches(ItemStack stack);

        /** Whether it depends on the item alone, not the stack's data. */
        default boolean itemLevel() {
            return false;
        }

        MapCodec<? extends Entry> codec();
    }
}
