/*
 * Moves a tooltip to the mouse position when it would otherwise be drawn at the origin with the
 * default positioner.
 */
package com.fenvonex.mxt.compat.ponder;

import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

public final class PonderTooltipCompatibility {
    private PonderTooltipCompatibility() {
    }

    public static void reposition(RenderTooltipEvent.Pre event, int mouseX, int mouseY) {
        // Only a tooltip at exactly (0, 0) that uses the default positioner is moved. Any other
        // position or any custom positioner is left untouched.
        if (event.getX() == 0 && event.getY() == 0 && event.getTooltipPositioner() == DefaultTooltipPositioner.INSTANCE) {
            event.setX(mouseX);
            event.setY(mouseY);
        }
    }
}
