/*
 * Aura access for spirit stones that treats a stack as count identical stones. The whole-stack
 * capacity from ItemAuraService is divided by the count, each transfer works on one stone's share
 * through AuraTransfers, and the result is scaled back by the count. The aura type comes from the
 * stone's per-item storage when present, otherwise from ItemAuraService. Changes are written as a
 * fresh per-item storage holding one aura, so insert, extract and storedAura all read and write
 * the same per-stone amount.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.api.UseItemAuraAccess;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.runtime.cultivation.ItemAuraService;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.runtime.spirit.AuraTransfers;

import it.unimi.dsi.fastutil.objects.Object2DoubleMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleOpenHashMap;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A spirit stone carries a single aura type. The aura stored in each stone of a stack is kept
 * per item in {@link SpiritStorageComponent}.
 */
public class SpiritStoneItem extends Item implements UseItemAuraAccess {
    public SpiritStoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public Object2DoubleMap<Holder<Aura>> getCapacity(@Nullable LivingEntity entity, @NotNull HolderLookup.Provider registries, ItemStack stack) {
        // Empty when the stack has no aura type.
        Object2DoubleMap<Holder<Aura>> result = new Object2DoubleOpenHashMap<>();
        Holder<Aura> aura = contentType(registries, stack);
        if (aura != null)
            result.put(aura, ItemAuraService.capacity(registries, stack));
        return result;
    }

    @Override
    public double insert(@Nullable LivingEntity entity, @NotNull HolderLookup.Provider registries, ItemStack stack, Holder<Aura> aura, double amount, boolean exact, boolean simulate) {
        AuraHandlerUtil.requireNonNegative(amount);
        // A foreign stack or a different aura moves nothing, so the whole amount is returned as
        // not inserted.
        if (stack.isEmpty() || stack.getItem() != this || !aura.equals(contentType(registries, stack)))
            return amount;
        int count = stack.getCount();
        // Example: a stack capacity of 640 over 64 stones gives 10 per stone, and inserting 64
        // offers 1 to each stone.
        double capacity = ItemAuraService.capacity(registries, stack) / count;
        double stored = storedPerItem(stack, aura, capacity);
        AuraTransfers.Transfer transfer = AuraTransfers.insert(stored, capacity, amount / count, exact);
        // Written only when the per-stone amount grew and the call is not a simulation.
        if (!simulate && transfer.stored() > stored)
            setStoredPerItem(stack, aura, transfer.stored());
        // Otherwise the per-stone remainder is scaled back by the count and capped at the
        // requested amount.
        return transfer.stored() == stored ? amount : Math.min(amount, transfer.remainder() * count);
    }

    @Override
    public double extract(@Nullable LivingEntity entity, @NotNull HolderLookup.Provider registries, ItemStack stack, Holder<Aura> aura, double amount, boolean exact, boolean simulate) {
        AuraHandlerUtil.requireNonNegative(amount);
        if (stack.isEmpty() || stack.getItem() != this || !aura.equals(contentType(registries, stack)))
            return amount;
        int count = stack.getCount();
        double stored = storedPerItem(stack, aura, ItemAuraService.capacity(registries, stack) / count);
        AuraTransfers.Transfer transfer = AuraTransfers.extract(stored, amount / count, exact);
        // Mirrors insert: the stack is written only on a real decrease.
        if (!simulate && transfer.stored() < stored)
            setStoredPerItem(stack, aura, transfer.stored());
        return transfer.stored() == stored ? amount : Math.min(amount, transfer.remainder() * count);
    }

    private Holder<Aura> contentType(HolderLookup.Provider registries, ItemStack stack) {
        // A type recorded in per-item storage wins over ItemAuraService; the result is null when
        // neither yields one.
        return storedAuraType(stack).orElseGet(() -> ItemAuraService.type(registries, stack).orElse(null));
    }

    /** Total stored amount of {@code aura} across the whole stack. */
    public double storedAura(HolderLookup.Provider registries, ItemStack stack, Holder<Aura> aura) {
        if (stack.isEmpty() || !aura.equals(contentType(registries, stack)))
            return 0;
        int count = stack.getCount();
        // The per-stone amount is scaled by the count through AuraTransfers.multiply.
        return AuraTransfers.multiply(storedPerItem(stack, aura, ItemAuraService.capacity(registries, stack) / count), count);
    }

    /// The sole aura held in a per-item [SpiritStorageComponent], if any. ///
    public static Optional<Holder<Aura>> storedAuraType(ItemStack stack) {
        SpiritStorageComponent storage = stack.get(MxtDataComponents.SPIRIT_STORAGE);
        // Storage that is not per-item yields no type.
        return storage == null || !storage.perItem() ? Optional.empty() : storage.soleAura();
    }

    /// Stored amount per item. A stack without storage counts as full unless it carries item-aura data. ///
    public static double storedPerItem(ItemStack stack, Holder<Aura> aura, double freshCapacity) {
        SpiritStorageComponent storage = stack.get(MxtDataComponents.SPIRIT_STORAGE);
        if (storage == null)
            return stack.has(MxtDataComponents.ITEM_AURA) ? 0 : freshCapacity;
        // Storage that is not per-item reads as 0 for every aura.
        return storage.perItem() ? storage.get(aura) : 0;
    }

    public static void setStoredPerItem(ItemStack stack, Holder<Aura> aura, double stored) {
        // Zero writes the empty per-item storage; any other value replaces the whole component, so
        // at most one aura stays recorded.
        SpiritStorageComponent storage = stored == 0
                ? SpiritStorageComponent.EMPTY_PER_ITEM
                : SpiritStorageComponent.EMPTY_PER_ITEM.with(aura, stored);
        stack.set(MxtDataComponents.SPIRIT_STORAGE, storage);
    }
}
