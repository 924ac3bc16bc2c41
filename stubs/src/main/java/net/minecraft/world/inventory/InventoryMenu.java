// Stand-in for Minecraft's InventoryMenu: the menu a player has open when no container is, numbered as the game numbers it.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Slots 0-4 crafting (plain slots here: the stand-in does not craft), 5-8 armour head first, 9-35 main, 36-44 hotbar, 45 off hand. */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        SimpleContainer crafting = new SimpleContainer(5);
        for (int slot = 0; slot < 5; slot++) this.addSlot(new Slot(crafting, slot, 0, 0));
        // These are plain slots, so any item fits, while the game's armour slots take only items
        // worn in that slot, one at a time.
        for (int slot = 0; slot < 4; slot++) this.addSlot(new Slot(inventory, 39 - slot, 8, 8 + slot * 18));
        for (int slot = 9; slot < Inventory.INVENTORY_SIZE; slot++) this.addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + (slot / 9 - 1) * 18));
        for (int slot = 0; slot < 9; slot++) this.addSlot(new Slot(inventory, slot, 8 + slot * 18, 142));
        this.addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Main slots go to the hotbar, hotbar slots to the main inventory, the rest to either. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean changed = index >= 9 && index < 36 ? this.moveItemStackTo(stack, 36, 45, false)
                : index >= 36 && index < 45 ? this.moveItemStackTo(stack, 9, 36, false)
                : this.moveItemStackTo(stack, 9, 45, false);
        if (!changed) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return moved;
    }
}
