// Stand-in for Minecraft's InventoryMenu: the menu a player has open when no container is, over their own inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** The stand-in keeps no crafting grid, so activity and owner change nothing. */
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        for (int slot = 0; slot < inventory.getContainerSize(); slot++)
            this.addSlot(new Slot(inventory, slot, 0, 0));
    }

    /** Hotbar (slots 0-8) and the main inventory (9-35) trade stacks; armour and off hand stay put. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem() || index >= Inventory.INVENTORY_SIZE) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean changed = index < 9 ? this.moveItemStackTo(stack, 9, Inventory.INVENTORY_SIZE, false) : this.moveItemStackTo(stack, 0, 9, false);
        if (!changed) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return moved;
    }
}
