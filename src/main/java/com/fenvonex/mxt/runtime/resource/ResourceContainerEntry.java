/*
 * Provides a stateless item-matcher entry that accepts any stack carrying the resource-container
 * data component, with a unit codec so it serializes with no fields.
 */
package com.fenvonex.mxt.runtime.resource;

import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.ItemStack;

public record ResourceContainerEntry() implements ItemMatcher.Entry {
    public static final ResourceContainerEntry INSTANCE = new ResourceContainerEntry();
    /**
     * MapCodec.unit writes no fields and always decodes to the shared INSTANCE.
     */
    public static final MapCodec<ResourceContainerEntry> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean matches(ItemStack stack) {
        return stack.has(MxtDataComponents.RESOURCE_CONTAINER);
    }

    @Override
    public boolean itemLevel() {
        return false;
    }

    public MapCodec<ResourceContainerEntry> codec() {
        return CODEC;
    }
}
