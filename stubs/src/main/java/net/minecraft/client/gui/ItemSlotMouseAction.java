// Stand-in for Minecraft's ItemSlotMouseAction: special mouse handling for the items of some container slots.
package net.minecraft.client.gui;

import net.minecraft.world.inventory.Slot;

public interface ItemSlotMouseAction {
    /**
     * Only matches; the game's scroll and click methods are absent here.
     */
    boolean matches(Slot slot);
}
