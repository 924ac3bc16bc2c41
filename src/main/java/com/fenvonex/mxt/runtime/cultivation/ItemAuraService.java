/*
 * Reads a stack's aura capacity and aura type by resolving its item binding through
 * ItemBindingService. The type prefers an aura component stored on the stack itself over the
 * binding's.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.runtime.item.ItemBindingService;
import com.fenvonex.mxt.runtime.spirit.AuraTransfers;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/** The aura a spirit stone holds and how much, as its item binding (or its own item aura) says. */
public final class ItemAuraService {
    private ItemAuraService() {
    }

    /** The whole stack's capacity: the binding's per-item capacity times the count. */
    public static double capacity(HolderLookup.Provider registries, ItemStack stack) {
        // With no binding the capacity is 0.0; otherwise the per-item capacity is scaled by the
        // stack count through AuraTransfers.multiply.
        return ItemBindingService.resolve(registries, stack).map(binding -> AuraTransfers.multiply(binding.capacity(), stack.getCount())).orElse(0.0);
    }

    /**
     * The stack's own aura component wins, and the binding is consulted only without it; empty
     * means neither names an aura.
     */
    public static Optional<Holder<Aura>> type(HolderLookup.Provider registries, ItemStack stack) {
        Holder<Aura> own = stack.get(MxtDataComponents.ITEM_AURA);
        return own != null ? Optional.of(own) : ItemBindingService.resolve(registries, stack).flatMap(ItemBinding::aura);
    }
}
