// Stand-in for Minecraft's Container: numbered slots of item stacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to {@code amount} items out of a slot. */
    default ItemStack removeItem(int slot, int amount) {
        ItemStack stack = this.getItem(slot);
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) this.setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    default int getMaxStackSize() {
        return 99;
    }

    default void setChanged() {
    }

    /**
     * Always true here, while the game's Container leaves this check for each container to define.
     */
    default boolean stillValid(Player player) {
        return true;
    }
}
