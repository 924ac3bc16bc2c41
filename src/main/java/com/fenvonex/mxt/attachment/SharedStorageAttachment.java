/*
 * Holds one item container per ability identifier and saves the map under "inventories". Reads of
 * an ability with no entry fall back to the shared ContainerDataStorage.INSTANCE. Writes that
 * contain only empty stacks delete the entry instead of storing it.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.saturn.data.storage.builtin.ContainerDataStorage;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class SharedStorageAttachment {
    /**
     * Plain optionalFieldOf, unlike the lenient fields used elsewhere: a missing key gives an
     * empty map, but a malformed one is reported as a decode error.
     */
    public static final MapCodec<SharedStorageAttachment> CODEC = Codec.unboundedMap(Identifier.CODEC, ContainerDataStorage.CODEC.codec()).optionalFieldOf("inventories", Map.of()).xmap(SharedStorageAttachment::new, data -> data.inventories);
    private final Map<Identifier, ContainerDataStorage> inventories;

    public SharedStorageAttachment() {
        this(Map.of());
    }

    private SharedStorageAttachment(Map<Identifier, ContainerDataStorage> inventories) {
        // Copies into a HashMap so set can modify the map even when it was built from the
        // immutable Map.of().
        this.inventories = new HashMap<>(inventories);
    }

    public ContainerDataStorage get(Identifier ability) {
        return this.inventories.getOrDefault(ability, ContainerDataStorage.INSTANCE);
    }

    public void set(Identifier ability, ContainerDataStorage storage) {
        // An empty contents list also counts as all-empty, because allMatch is true on an empty
        // stream.
        if (storage.contents().stream().allMatch(ItemStack::isEmpty)) this.inventories.remove(ability);
        else this.inventories.put(ability, storage);
    }
}
