// Stand-in for NeoForge's SnapshotJournal: state that snapshots itself before a transaction changes it.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public abstract class SnapshotJournal<T> {
    // One snapshot per transaction depth; null where that depth has none.
    private final List<T> snapshots = new ArrayList<>();

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** After the outermost transaction commits; the argument is the state before it began. */
    protected void onRootCommit(T originalState) {
    }

    /** Call before each change: snapshots the state once per transaction. */
    public void updateSnapshots(TransactionContext context) {
        Transaction transaction = (Transaction) context;
        while (this.snapshots.size() <= transaction.depth) this.snapshots.add(null);
        if (this.snapshots.get(transaction.depth) != null) return;
        this.snapshots.set(transaction.depth, this.createSnapshot());
        transaction.journals.add(this);
    }

    // A committed nested transaction hands its snapshot up unless the parent already holds an older one.
    void close(Transaction transaction, boolean committed) {
        T snapshot = this.snapshots.set(transaction.depth, null);
        if (!committed) {
            this.revertToSnapshot(snapshot);
        } else if (transaction.parent == null) {
            this.onRootCommit(snapshot);
        } else if (this.snapshots.get(transaction.parent.depth) == null) {
            this.snapshots.set(transaction.parent.depth, snapshot);
            transaction.parent.journals.add(this);
        }
    }
}
