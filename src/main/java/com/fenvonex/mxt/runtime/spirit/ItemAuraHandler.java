/*
 * Exposes the item stack in a slot as an AuraHandler. Every call re-reads the stack through the
 * context's slot access and treats a slot holding a different item as empty. Amounts and
 * capacities come from different sources for vessels, stones and other items. A change is applied
 * to a local stack copy through the item's ItemAuraAccess and measured by comparing amounts. It is
 * then written back by exchanging the slot's resource inside a transaction opened on the caller's.
 * Nothing changes on the client side.
 */
package com.fenvonex.mxt.runtime.spirit;

import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.api.ItemAuraAccess;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.item.SpiritStoneItem;
import com.fenvonex.mxt.item.SpiritVesselItem;
import com.fenvonex.mxt.registry.MxtCapabilities;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtResourceKeys;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class ItemAuraHandler implements AuraHandler {
    private final Item item;
    private final ItemAuraAccess storage;
    private final MxtCapabilities.ItemContext context;

    public ItemAuraHandler(ItemStack stack, MxtCapabilities.ItemContext context) {
        this.item = stack.getItem();
        // The item must implement ItemAuraAccess, or this cast throws ClassCastException.
        this.storage = (ItemAuraAccess) this.item;
        this.context = context;
    }

    private static ItemStack stack(MxtCapabilities.ItemContext context) {
        ItemResource resource = context.access().getResource();
        // Rebuilds a stack from the slot's resource and count. An empty resource gives
        // ItemStack.EMPTY.
        return resource.isEmpty() ? ItemStack.EMPTY : resource.toStack(context.access().getAmount());
    }

    @Override
    public Set<Holder<Aura>> getAuras() {
        ItemStack stack = this.currentStack();
        if (stack.isEmpty())
            return Set.of();
        Set<Holder<Aura>> auras = new LinkedHashSet<>();
        if (this.item instanceof SpiritVesselItem) {
            // Vessels scan every registered aura and keep those with capacity or stored aura above
            // zero.
            this.context.registries().lookupOrThrow(MxtResourceKeys.AURA).listElements()
                    .filter(aura -> SpiritVesselItem.auraCapacity(stack, aura) > 0 || SpiritVesselItem.storedAura(stack, aura) > 0)
                    .forEach(auras::add);
        } else {
            // Other items list their capacity keys. Non-stones also add the keys of their
            // stored-amount component, so auras stored without capacity still appear.
            auras.addAll(this.storage.getCapacity(this.context.actor(), this.context.registries(), stack).keySet());
            if (!(this.item instanceof SpiritStoneItem))
                auras.addAll(stack.getOrDefault(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY).amounts().keySet());
        }
        return Set.copyOf(auras);
    }

    @Override
    public double getAmount(Holder<Aura> aura) {
        return this.amount(this.currentStack(), aura);
    }

    @Override
    public double getCapacity(Holder<Aura> aura) {
        ItemStack stack = this.currentStack();
        if (stack.isEmpty())
            return 0;
        if (this.item instanceof SpiritVesselItem)
            return SpiritVesselItem.auraCapacity(stack, aura);
        return this.storage.getCapacity(this.context.actor(), this.context.registries(), stack, aura);
    }

    @Override
    public Object storageIdentity(Holder<Aura> aura) {
        // The same identity is returned for every aura. AuraHandlerUtil.move uses it to refuse
        // moves within one storage.
        return this.context.storageIdentity();
    }

    @Override
    public double insert(Holder<Aura> aura, double amount, TransactionContext transaction) {
        return this.change(aura, amount, transaction, true);
    }

    @Override
    public double extract(Holder<Aura> aura, double amount, TransactionContext transaction) {
        return this.change(aura, amount, transaction, false);
    }

    private ItemStack currentStack() {
        ItemStack stack = stack(this.context);
        // If the slot now holds another item, this handler reads as empty.
        return stack.is(this.item) ? stack : ItemStack.EMPTY;
    }

    private double amount(ItemStack stack, Holder<Aura> aura) {
        if (stack.isEmpty())
            return 0;
        if (this.item instanceof SpiritVesselItem)
            return SpiritVesselItem.storedAura(stack, aura);
        if (this.item instanceof SpiritStoneItem stone)
            return stone.storedAura(this.context.registries(), stack, aura);
        return stack.getOrDefault(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY).get(aura);
    }

    /**
     * The item's own insert/extract return value is ignored, and the result is the measured
     * balance change. The local copy changes immediately, and only the write-back to the slot is
     * transactional.
     */
    private double change(Holder<Aura> aura, double amount, TransactionContext parent, boolean inserting) {
        AuraHandlerUtil.requireNonNegative(amount);
        ItemStack stack = this.currentStack();
        // Client-side calls never modify the slot.
        if (stack.isEmpty() || amount == 0 || this.context.level().isClientSide())
            return 0;
        double before = this.amount(stack, aura);
        if (inserting)
            this.storage.insert(this.context.actor(), this.context.registries(), stack, aura, amount, false, false);
        else
            this.storage.extract(this.context.actor(), this.context.registries(), stack, aura, amount, false, false);
        double after = this.amount(stack, aura);
        double moved = inserting ? after - before : before - after;
        // With no measurable change there is nothing to write back.
        if (!Double.isFinite(moved) || moved <= 0)
            return 0;
        // The stack is a copy; write the modified stack back into the slot
        ItemResource updated = ItemResource.of(stack);
        try (Transaction transaction = Transaction.open(parent)) {
            // The exchange must replace the full count, and afterwards the slot must hold exactly
            // the updated resource and count. Otherwise the transaction closes uncommitted and the
            // call reports 0.
            if (this.context.access().exchange(updated, stack.getCount(), transaction) != stack.getCount()
                    || this.context.access().getAmount() != stack.getCount()
                    || !updated.equals(this.context.access().getResource()))
                return 0;
            // Publishes the write-back into the caller's transaction, which decides the final
            // outcome.
            transaction.commit();
        }
        return moved;
    }
}
