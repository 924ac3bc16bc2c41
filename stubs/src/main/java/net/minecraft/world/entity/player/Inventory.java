// Stand-in for Minecraft's Inventory: a player's 36 main slots (0-8 the hotbar), 4 armour slots and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SLOT_OFFHAND + 1, ItemStack.EMPTY));
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public int getSelectedSlot() {
        return this.selected;
    }

    @Override
    public int getContainerSize() {
        return this.items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return this.items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        this.items.set(slot, stack);
    }

    /** A slot holding the same item that still has room: the selected slot, the off hand, then the main slots. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (this.hasRemainingSpaceForItem(this.items.get(this.selected), stack)) return this.selected;
        if (this.hasRemainingSpaceForItem(this.items.get(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int slot = 0; slot < INVENTORY_SIZE; slot++)
            if (this.hasRemainingSpaceForItem(this.items.get(slot), stack)) return slot;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack existing, ItemStack stack) {
        return !existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)
                && existing.getCount() < Math.min(existing.getMaxStackSize(), this.getMaxStackSize());
    }

    public int getFreeSlot() {
        for (int slot = 0; slot < INVENTORY_SIZE; slot++)
            if (this.items.get(slot).isEmpty()) return slot;
        return -1;
    }

    /** Into the inventory; what does not fit is dropped at the player. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!this.add(stack)) Containers.dropItemStack(this.player.level(), this.player.getX(), this.player.getY(), this.player.getZ(), stack);
    }

    /** Moves the stack in, topping up matching stacks first; true once none of it is left over. */
    public boolean add(ItemStack stack) {
        // An empty stack skips the loop and gives true here, while the game's add answers false
        // for it.
        while (!stack.isEmpty()) {
            int slot = this.getSlotWithRemainingSpace(stack);
            if (slot < 0) slot = this.getFreeSlot();
            if (slot < 0) return false;
            ItemStack existing = this.items.get(slot);
            if (existing.isEmpty()) {
                this.items.set(slot, stack.split(Math.min(stack.getMaxStackSize(), this.getMaxStackSize())));
            } else {
                int moved = Math.min(stack.getCount(), Math.min(existing.getMaxStackSize(), this.getMaxStackSize()) - existing.getCount());
                existing.grow(moved);
                stack.shrink(moved);
            }
        }
        return true;
    }
}
