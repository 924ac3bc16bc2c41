// Stand-in for NeoForge's ItemAccess: one stack's place (a loose stack or a handler slot) that can be read and swapped.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    /** Swaps {@code amount} of the held items for the new resource; returns how many were swapped. */
    int exchange(ItemResource resource, int amount, TransactionContext transaction);

    /** Changes the stack itself; it cannot become another item, and only the whole stack is swapped. */
    static ItemAccess forStack(ItemStack stack) {
        return new StackAccess(stack);
    }

    /** A slot of a handler; an exchange must put the new resource back into that same slot. */
    static ItemAccess forHandlerIndexStrict(ResourceHandler<ItemResource> handler, int index) {
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return handler.getResource(index);
            }

            @Override
            public int getAmount() {
                return (int) handler.getAmountAsLong(index);
            }

            @Override
            public int exchange(ItemResource resource, int amount, TransactionContext transaction) {
                try (Transaction swap = Transaction.open(transaction)) {
                    int extracted = handler.extract(index, this.getResource(), amount, swap);
                    if (extracted == 0 || handler.insert(index, resource, extracted, swap) != extracted) return 0;
                    swap.commit();
                    return extracted;
                }
            }
        };
    }

    final class StackAccess extends SnapshotJournal<ItemStack> implements ItemAccess {
        private final ItemStack stack;

        private StackAccess(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public ItemResource getResource() {
            return ItemResource.of(this.stack);
        }

        @Override
        public int getAmount() {
            return this.stack.getCount();
        }

        @Override
        public int exchange(ItemResource resource, int amount, TransactionContext transaction) {
            int count = this.stack.getCount();
            if (count == 0 || amount < count || resource.item() != this.stack.getItem()) return 0;
            this.updateSnapshots(transaction);
            this.stack.restorePatch(resource.components());
            return count;
        }

        @Override
        protected ItemStack createSnapshot() {
            return this.stack.copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) {
            this.stack.setCount(snapshot.getCount());
            this.stack.restorePatch(snapshot.getComponentsPatch());
        }
    }
}
