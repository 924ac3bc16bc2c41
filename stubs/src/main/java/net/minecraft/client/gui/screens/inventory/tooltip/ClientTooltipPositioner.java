// Stand-in for Minecraft's ClientTooltipPositioner: decides where a tooltip goes.
package net.minecraft.client.gui.screens.inventory.tooltip;

/**
 * It has no positionTooltip method, unlike the game's.
 */
public interface ClientTooltipPositioner {
}
