// Stand-in for Minecraft's BundleMouseActions: the slot mouse handling of bundles.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.inventory.Slot;

public class BundleMouseActions implements ItemSlotMouseAction {
    /**
     * Ignores its argument and handles no scrolling, unlike the game's.
     */
    public BundleMouseActions(Minecraft minecraft) {
    }

    @Override
    public boolean matches(Slot slot) {
        return slot.getItem().is(ItemTags.BUNDLES);
    }
}
