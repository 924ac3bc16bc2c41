/*
 * A store holding several auras, each with its own amount, capacity and storage identity. Insert
 * and extract move amounts under a NeoForge transfer transaction.
 */
package com.fenvonex.mxt.api;

import com.fenvonex.mxt.data.aura.Aura;

import java.util.Set;

import net.minecraft.core.Holder;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A store of aura. Insert and extract report the amount moved, which must match the change in
 * getAmount; two handlers with equal storage identities share one store.
 */
public interface AuraHandler {
    Set<Holder<Aura>> getAuras();

    double getAmount(Holder<Aura> aura);

    double getCapacity(Holder<Aura> aura);

    /**
     * Compared by equality between handlers: equal identities for an aura mean both handlers read
     * and write the same stored amount.
     */
    Object storageIdentity(Holder<Aura> aura);

    double insert(Holder<Aura> aura, double amount, TransactionContext transaction);

    double extract(Holder<Aura> aura, double amount, TransactionContext transaction);
}
