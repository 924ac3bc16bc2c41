/*
 * Lets an item hold aura on its stacks through data components: capacity comes from the stack's
 * resource container and the stored amount from its spirit storage. Insert and extract both read
 * the current amount, let AuraTransfers work out the new amount and the remainder, and then go
 * through one private write step. The entity and registry arguments are taken by the defaults but
 * only the capacity map uses the registries.
 */
package com.fenvonex.mxt.api;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.data.item.ResourceCapacityComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.runtime.spirit.AuraTransfers;

import it.unimi.dsi.fastutil.objects.Object2DoubleMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleOpenHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * An item that stores aura in its stacks. Insert and extract change the stack unless simulating,
 * and return the part of the amount that did not move. The defaults keep the whole stack's aura
 * in its spirit storage, up to the capacity its resource container gives each aura's resource.
 */
public interface ItemAuraAccess {
    /**
     * A stack without a resource container falls back to the empty component, so its capacity is
     * whatever that gives for the aura's resource.
     */
    static double capacity(ItemStack stack, Holder<Aura> aura) {
        return stack.getOrDefault(MxtDataComponents.RESOURCE_CONTAINER, ResourceCapacityComponent.EMPTY).capacityOf(aura.value().resource());
    }

    /**
     * A per-item storage reports 0 here, because these whole-stack defaults neither read nor count
     * it.
     */
    static double stored(ItemStack stack, Holder<Aura> aura) {
        SpiritStorageComponent storage = stack.get(MxtDataComponents.SPIRIT_STORAGE);
        return storage == null || storage.perItem() ? 0 : storage.get(aura);
    }

    /**
     * Walks every aura in the datapack registry and keeps only those with a positive capacity, so
     * an aura absent from the map has none on this stack.
     */
    default Object2DoubleMap<Holder<Aura>> getCapacity(@Nullable LivingEntity entity, HolderLookup.Provider registries, ItemStack stack) {
        Object2DoubleMap<Holder<Aura>> capacities = new Object2DoubleOpenHashMap<>();
        MxtDatapackRegistries.holders(registries, MxtResourceKeys.AURA).forEach(aura -> {
            double capacity = capacity(stack, aura);
            if (capacity > 0) capacities.put(aura, capacity);
        });
        return capacities;
    }

    /**
     * Builds the full map and reads one entry; an aura missing from it gives the fastutil default
     * return value, 0.0.
     */
    default double getCapacity(@Nullable LivingEntity entity, HolderLookup.Provider registries, ItemStack stack, Holder<Aura> aura) {
        return this.getCapacity(entity, registries, stack).getDouble(aura);
    }

    /**
     * The amount is checked for being negative before anything is read. AuraTransfers.insert gets
     * the current amount, the stack's capacity and the exact flag, and returns the new stored
     * amount together with what did not fit.
     */
    default double insert(@Nullable LivingEntity entity, HolderLookup.Provider registries, ItemStack stack, Holder<Aura> aura, double amount, boolean exact, boolean simulate) {
        AuraHandlerUtil.requireNonNegative(amount);
        double stored = stored(stack, aura);
        return this.store(stack, aura, stored, AuraTransfers.insert(stored, capacity(stack, aura), amount, exact), simulate);
    }

    /**
     * Same path as insert, but with no capacity limit passed, since extracting can only lower the
     * stored amount.
     */
    default double extract(@Nullable LivingEntity entity, HolderLookup.Provider registries, ItemStack stack, Holder<Aura> aura, double amount, boolean exact, boolean simulate) {
        AuraHandlerUtil.requireNonNegative(amount);
        double stored = stored(stack, aura);
        return this.store(stack, aura, stored, AuraTransfers.extract(stored, amount, exact), simulate);
    }

    /**
     * Returns the remainder whether or not anything is written, so a simulated call reports the
     * same figure as the real one.
     */
    private double store(ItemStack stack, Holder<Aura> aura, double stored, AuraTransfers.Transfer transfer, boolean simulate) {
        // Writes only for a real move that changed the amount on a non-empty stack. The aura's new
        // value goes into a replacement spirit storage component, started from EMPTY if the stack
        // had none.
        if (!simulate && transfer.stored() != stored && !stack.isEmpty())
            stack.set(MxtDataComponents.SPIRIT_STORAGE, stack.getOrDefault(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY).with(aura, transfer.stored()));
        return transfer.remainder();
    }
}
