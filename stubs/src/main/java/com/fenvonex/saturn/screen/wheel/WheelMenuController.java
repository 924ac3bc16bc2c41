// Stand-in for the framework's WheelMenuController: opens a wheel menu of a source's entries on the client; with no entries it
// shows the given message in chat instead.
package com.fenvonex.saturn.screen.wheel;

import com.fenvonex.saturn.api.wheel.WheelMenuEntry;
import com.fenvonex.saturn.api.wheel.WheelSource;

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

        private WheelScreen(WheelSource source, List<WheelMenuEntry> entries) {
            super(source.displayName());
        }

    }
}
