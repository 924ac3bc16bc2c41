// Stand-in for Minecraft's DefaultTooltipPositioner: tooltips beside the mouse.
package net.minecraft.client.gui.screens.inventory.tooltip;

/**
 * It positions nothing; it has no methods.
 */
public final class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final ClientTooltipPositioner INSTANCE = new DefaultTooltipPositioner();

    private DefaultTooltipPositioner() {
    }
}
