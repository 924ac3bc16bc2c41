/*
 * Reads and writes per-ability DataStorage values kept in an item stack's STORAGE data component.
 * Values are keyed by the ability holder and read back as a requested DataStorage subtype.
 */
package com.fenvonex.mxt.runtime.item;

import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.data.storage.DataStorageHolder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

public final class ItemStorageService {
    private ItemStorageService() {}

    public static <T extends DataStorage> Optional<T> get(ItemStack stack, Holder<Ability> ability, Class<T> kind) {
        return holder(stack).flatMap(storage -> storage.get(ability, kind));
    }

    public static void set(ItemStack stack, Holder<Ability> ability, DataStorage value) {
        if (stack.isEmpty()) return;
        // Empty stacks are skipped; otherwise a new holder is made when none exists, and the
        // holder returned by with is stored back on the stack.
        stack.set(MxtDataComponents.STORAGE, holder(stack).orElseGet(DataStorageHolder::new).with(ability, value));
    }

    private static Optional<DataStorageHolder<Holder<Ability>>> holder(ItemStack stack) {
        return Optional.ofNullable(stack.get(MxtDataComponents.STORAGE));
    }
}
