// Stand-in for Minecraft's Slot: one container slot placed in a menu, with the rules for taking and placing.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    public final int x;
    public final int y;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getSlotIndex() {
        return this.slot;
    }

    public ItemStack getItem() {
        return this.container.getItem(this.slot);
    }

    public boolean hasItem() {
        return !this.getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        this.container.setItem(this.slot, stack);
        this.setChanged();
    }

    public void setChanged() {
        this.container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean allowModification(Player player) {
        return this.mayPickup(player) && this.mayPlace(this.getItem());
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(this.container.getMaxStackSize(), stack.getMaxStackSize());
    }

    /** Takes min(count, decrement) items if the player may modify the slot. */
    public ItemStack safeTake(int count, int decrement, Player player) {
        // No onTake call follows the take here, unlike Minecraft's Slot. Minecraft also lets a
        // player take the whole stack from a slot that refuses modification, as long as pickup is
        // allowed; this stub returns EMPTY in that case.
        if (!this.allowModification(player)) return ItemStack.EMPTY;
        ItemStack taken = this.container.removeItem(this.slot, Math.min(count, decrement));
        this.setChanged();
        return taken;
    }

    public ItemStack safeInsert(ItemStack stack) {
        return this.safeInsert(stack, stack.getCount());
    }

    /** Places up to {@code count} of the stack, as much as fits, and returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !this.mayPlace(stack)) return stack;
        ItemStack current = this.getItem();
        int moved = Math.min(Math.min(count, stack.getCount()), this.getMaxStackSize(stack) - current.getCount());
        if (moved <= 0 || !current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) return stack;
        if (current.isEmpty()) {
            this.set(stack.split(moved));
        } else {
            stack.shrink(moved);
            current.grow(moved);
            this.set(current);
        }
        return stack;
    }
}
