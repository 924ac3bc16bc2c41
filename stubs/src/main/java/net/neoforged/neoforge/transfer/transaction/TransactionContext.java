// Stand-in for NeoForge's TransactionContext: an open transaction, as handed to the code that joins it.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
