// Stand-in for the framework's ItemEntry (saturn:item, {"item": id}): matches stacks of one item.
package com.fenvonex.saturn.util.matcher.builtin;

import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemEntry(Item item) implements ItemMatcher.Entry {
    public static final MapCodec<ItemEntry> CODEC = BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").xmap(ItemEntry::new, ItemEntry::item);

    @Override
    public boolean matches(ItemStack stack) {
        return stack.is(this.item);
    }

    @Override
    public boolean itemLevel() {
        return true;
    }

    @Override
    public MapCodec<ItemEntry> codec() {
        return CODEC;
    }
}
