// Stand-in for the framework's ContainerDataStorage (saturn:container): the stacks an ability's container holds.
package com.fenvonex.saturn.data.storage.builtin;

import com.fenvonex.saturn.data.storage.DataStorage;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record ContainerDataStorage(List<ItemStack> contents) implements DataStorage {
    public static final MapCodec<ContainerDataStorage> CODEC = ItemStack.OPTIONAL_CODEC.listOf().optionalFieldOf("contents", List.of())
            .xmap(ContainerDataStorage::new, ContainerDataStorage::contents);
    public static final ContainerDataStorage INSTANCE = new ContainerDataStorage(List.of());

    public ContainerDataStorage {
        contents = List.copyOf(contents);
    }

    @Override
    public MapCodec<ContainerDataStorage> codec() {
        return CODEC;
    }
}
