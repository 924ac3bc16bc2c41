// Stand-in for NeoForge's ResourceHandler: indexed slots of a resource that transactions insert into and extract from.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ResourceHandler<T> {
    T getResource(int index);

    long getAmountAsLong(int index);

    /** Returns how much was inserted. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Returns how much was extracted. */
    int extract(int index, T resource, int amount, TransactionContext transaction);
}
