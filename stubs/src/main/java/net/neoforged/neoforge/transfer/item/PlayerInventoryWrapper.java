// Stand-in for NeoForge's PlayerInventoryWrapper: a player's inventory slots as a transactional item handler.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class PlayerInventoryWrapper extends SnapshotJournal<List<ItemStack>> implements ResourceHandler<ItemResource> {
    private final Inventory inventory;

    private PlayerInventoryWrapper(Inventory inventory) {
        this.inventory = inventory;
    }

    public static PlayerInventoryWrapper of(Player player) {
        return new PlayerInventoryWrapper(player.getInventory());
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(this.inventory.getItem(index));
    }

    @Override
    public long getAmountAsLong(int index) {
        return this.inventory.getItem(index).getCount();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = this.inventory.getItem(index);
        if (resource.isEmpty() || !current.isEmpty() && !resource.equals(ItemResource.of(current))) return 0;
        // Room goes by the item's default max stack size, so a size changed by the resource's
        // components is not used; NeoForge's wrapper counts it.
        int room = Math.min(resource.item().getDefaultMaxStackSize(), this.inventory.getMaxStackSize()) - current.getCount();
        int inserted = Math.max(0, Math.min(amount, room));
        if (inserted > 0) this.put(index, resource.toStack(current.getCount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        ItemStack current = this.inventory.getItem(index);
        if (current.isEmpty() || !resource.equals(ItemResource.of(current))) return 0;
        int extracted = Math.max(0, Math.min(amount, current.getCount()));
        if (extracted > 0) this.put(index, resource.toStack(current.getCount() - extracted), transaction);
        return extracted;
    }

    private void put(int index, ItemStack stack, TransactionContext transaction) {
        this.updateSnapshots(transaction);
        this.inventory.setItem(index, stack);
    }

    @Override
    protected List<ItemStack> createSnapshot() {
        List<ItemStack> copy = new ArrayList<>();
        for (int slot = 0; slot < this.inventory.getContainerSize(); slot++) copy.add(this.inventory.getItem(slot).copy());
        return copy;
    }

    @Override
    protected void revertToSnapshot(List<ItemStack> snapshot) {
        for (int slot = 0; slot < snapshot.size(); slot++) this.inventory.setItem(slot, snapshot.get(slot));
    }

    @Override
    protected void onRootCommit(List<ItemStack> originalState) {
        this.inventory.setChanged();
    }
}
