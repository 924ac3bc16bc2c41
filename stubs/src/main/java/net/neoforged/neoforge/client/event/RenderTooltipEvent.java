// Stand-in for NeoForge's RenderTooltipEvent: a tooltip about to be drawn, whose position handlers may move.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.neoforged.bus.api.Event;

public abstract class RenderTooltipEvent extends Event {
    protected int x;
    protected int y;

    protected RenderTooltipEvent(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    /**
     * Not cancellable here, unlike NeoForge's Pre, which a listener can cancel to skip drawing the
     * tooltip.
     */
    public static final class Pre extends RenderTooltipEvent {
        private final ClientTooltipPositioner positioner;

        public Pre(int x, int y, ClientTooltipPositioner positioner) {
            super(x, y);
            this.positioner = positioner;
        }

        public ClientTooltipPositioner getTooltipPositioner() {
            return this.positioner;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
