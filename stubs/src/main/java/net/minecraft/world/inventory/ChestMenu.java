// Stand-in for Minecraft's ChestMenu: rows of nine container slots above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        // The game's chest menu also checks that the container has rows times nine slots and tells
        // it the player opened it, then closed it in removed; neither happens here.
        super(type, containerId);
        this.container = container;
        this.containerRows = rows;
        for (int row = 0; row < rows; row++)
            for (int column = 0; column < 9; column++)
                this.addSlot(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
        int top = 31 + rows * 18;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 9; column++)
                this.addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, top + row * 18));
        for (int column = 0; column < 9; column++)
            this.addSlot(new Slot(inventory, column, 8 + column * 18, top + 58));
    }

    public int getRowCount() {
        return this.containerRows;
    }

    public Container getContainer() {
        return this.container;
    }

    @Override
    public boolean stillValid(Player player) {
        return this.container.stillValid(player);
    }

    /** Container slots move into the inventory (hotbar end first), inventory slots into the container. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        int containerSlots = this.containerRows * 9;
        boolean changed = index < containerSlots
                ? this.moveItemStackTo(stack, containerSlots, this.slots.size(), true)
                : this.moveItemStackTo(stack, 0, containerSlots, false);
        if (!changed) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return moved;
    }
}
