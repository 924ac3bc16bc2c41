// Stand-in for the framework's WheelMenuController: opens a wheel menu of a source's entries on the client; with no entries it
// shows the given message in chat instead.
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class WheelMenuController {
    private WheelMenuController() {
    }

    public static void openAt(WheelSource source, Component emptyMessage) {
        Minecraft minecraft = Minecraft.getInstance();
        List<WheelMenuEntry> entries = WheelMenuContent.entries(minecraft.player, source);
        if (entries.isEmpty()) minecraft.gui.getChat().addClientSystemMessage(emptyMessage);
        else minecraft.setScreen(new WheelScreen(source, entries));
    }

    /** The open wheel: its entries, one of which the player picks. */
    public static final class WheelScreen extends Screen {
        private final List<WheelMenuEntry> entries;

        private WheelScreen(WheelSource source, List<WheelMenuEntry> entries) {
            super(source.displayName());
            this.entries = List.copyOf(entries);
        }

        public List<WheelMenuEntry> entries() {
            return this.entries;
        }

        /** What hovering the entry shows: its name, then its tooltip lines. */
        public List<Component> tooltip(int index) {
            WheelMenuEntry entry = this.entries.get(index);
            List<Component> lines = new ArrayList<>(List.of(entry.name()));
            lines.addAll(entry.tooltip(this.minecraft.player));
            return lines;
        }

        public void pick(int index) {
            this.entries.get(index).select();
            onClose();
        }
    }
}
