// Stand-in for the framework's WheelMenuController: opens a wheel menu of a source's entries on the client; with no entries it
// shows the given message in chat instead.
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public final class WheelMenuController {
    private WheelMenuController() {
    }

    public static void openAt(WheelSource source, Component emptyMessage) {
        Minecraft minecraft = Minecraft.getInstance();
        List<WheelMenuEntry> entries = WheelMenuContent.entries(minecraft.player, source);
        if (entries.isEmpty()) minecraft.gui.getChat().addClientSystemMessage(emptyMessage);
        else minecraft.setScreen(new WheelScreen(source, entries));
    }

    /**
     * The open wheel: its entries' names round the centre, the first at the top and the rest clockwise; the pointer hovers the
     * entry whose sector it is in (none in the dead zone at the centre), which shows its tooltip and is picked by a click.
     */
    public static final class WheelScreen extends Screen {
        private static final int RADIUS = 80;
        private static final int DEAD_ZONE = 20;
        private final List<WheelMenuEntry> entries;

        private WheelScreen(WheelSource source, List<WheelMenuEntry> entries) {
            super(source.displayName());
            this.entries = List.copyOf(entries);
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            WheelMenuEntry hovered = at(mouseX, mouseY);
            for (int index = 0; index < this.entries.size(); index++) {
                double angle = 2 * Math.PI * index / this.entries.size();
                graphics.centeredText(this.font, this.entries.get(index).name(), this.width / 2 + (int) Math.round(RADIUS * Math.sin(angle)),
                        this.height / 2 - (int) Math.round(RADIUS * Math.cos(angle)), this.entries.get(index) == hovered ? 0xFFFFFF55 : 0xFFFFFFFF);
            }
            if (hovered != null && this.minecraft.player != null) {
                List<Component> lines = hovered.tooltip(this.minecraft.player);
                if (!lines.isEmpty()) graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
            }
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            WheelMenuEntry entry = at(event.x(), event.y());
            if (entry == null) return false;
            // Closed before the pick, which may open the next screen at once.
            onClose();
            entry.select();
            return true;
        }

        private @Nullable WheelMenuEntry at(double x, double y) {
            double dx = x - this.width / 2.0, dy = y - this.height / 2.0;
            if (dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE) return null;
            // Turns clockwise from the top, shifted half a sector so that each entry sits in the middle of its own.
            double turn = Math.atan2(dx, -dy) / (2 * Math.PI) + 0.5 / this.entries.size();
            return this.entries.get(Math.floorMod((int) Math.floor(turn * this.entries.size()), this.entries.size()));
        }
    }
}
