// Stand-in for Minecraft's BundleContents: the stacks a bundle holds, newest first, and the selected entry.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public record BundleContents(List<ItemStackTemplate> items, int selectedItem) {
    public static final BundleContents EMPTY = new BundleContents(List.of());

    /** No entry is selected (-1). */
    public BundleContents(List<ItemStackTemplate> items) {
        this(List.copyOf(items), -1);
    }

    /** Every non-empty stand-in stack fits; the game refuses only shulker boxes. */
    public static boolean canItemBeInBundle(ItemStack stack) {
        return !stack.isEmpty();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public int getSelectedItemIndex() {
        return this.selectedItem;
    }
}
