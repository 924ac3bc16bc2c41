// Stand-in for NeoForge's Transaction: a nestable unit of changes, kept by commit and rolled back by close.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    // Per thread, as the server and the client each run their own.
    private static final ThreadLocal<Transaction> INNERMOST = new ThreadLocal<>();
    final @Nullable Transaction parent;
    final int depth;
    final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean committed;
    private boolean closed;

    private Transaction(@Nullable Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    /** Opens a root transaction (parent null, none open yet) or one nested in the innermost open transaction. */
    public static Transaction open(@Nullable TransactionContext parent) {
        Transaction current = INNERMOST.get();
        if (parent != current)
            throw new IllegalStateException(parent == null ? "A transaction is already open" : "The parent is not the innermost open transaction");
        Transaction transaction = new Transaction(current);
        INNERMOST.set(transaction);
        return transaction;
    }

    public void commit() {
        this.committed = true;
        this.close();
    }

    @Override
    public void close() {
        if (this.closed) return;
        if (INNERMOST.get() != this) throw new IllegalStateException("A nested transaction is still open");
        this.closed = true;
        for (SnapshotJournal<?> journal : List.copyOf(this.journals).reversed()) journal.close(this, this.committed);
        INNERMOST.set(this.parent);
    }
}
