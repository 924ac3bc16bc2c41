/*
 * Item matcher entry that accepts a stack when the stack's item carries the given item tag. It is
 * read and written through a "tag" field holding the tag's identifier.
 */
package com.fenvonex.mxt.runtime.alchemy;

import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Matches herbs by item tag (mxt:herb_tag). */
public record HerbTagEntry(TagKey<Item> tag) implements ItemMatcher.Entry {
    /**
     * Turns the identifier into an item-registry TagKey and back by its location, so writing then
     * reading gives the same tag.
     */
    public static final MapCodec<HerbTagEntry> CODEC = Identifier.CODEC.xmap(id -> TagKey.create(Registries.ITEM, id), TagKey::location)
            .fieldOf("tag").xmap(HerbTagEntry::new, HerbTagEntry::tag);

    @Override
    public boolean matches(ItemStack stack) {
        return stack.is(this.tag);
    }

    /**
     * Always true; the match looks only at whether the stack's item is in the tag.
     */
    @Override
    public boolean itemLevel() {
        return true;
    }

    @Override
    public MapCodec<HerbTagEntry> codec() {
        return CODEC;
    }
}
