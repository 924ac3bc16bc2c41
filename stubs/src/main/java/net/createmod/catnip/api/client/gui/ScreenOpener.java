// Stand-in for Catnip's ScreenOpener: opens screens and remembers the ones left, to go back to.
package net.createmod.catnip.api.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenOpener {
    private static final Deque<Screen> BACK = new ArrayDeque<>();

    private ScreenOpener() {
    }

    public static void transitionTo(Screen screen) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null) BACK.push(minecraft.screen);
        minecraft.setScreen(screen);
    }

    public static void clearStack() {
        BACK.clear();
    }
}
