// Stand-in for Minecraft's MouseHandler: the pointer position in window pixels, and the left button's clicks on the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.input.MouseButtonEvent;

public class MouseHandler {
    private double xpos;
    private double ypos;

    public double xpos() {
        return this.xpos;
    }

    public double ypos() {
        return this.ypos;
    }

    public double getScaledXPos(Window window) {
        return this.xpos * window.getGuiScaledWidth() / window.getScreenWidth();
    }

    public double getScaledYPos(Window window) {
        return this.ypos * window.getGuiScaledHeight() / window.getScreenHeight();
    }

    /** The pointer moves to a GUI position; it is kept in window pixels, as the game's cursor callback keeps it. */
    public void onMove(double x, double y) {
        Window window = Minecraft.getInstance().getWindow();
        this.xpos = x * window.getScreenWidth() / window.getGuiScaledWidth();
        this.ypos = y * window.getScreenHeight() / window.getGuiScaledHeight();
    }

    /** The pointer moves to a GUI position, then the left button is pressed and released there on the open screen. */
    public void click(double x, double y) {
        onMove(x, y);
        Minecraft minecraft = Minecraft.getInstance();
        // Always button 0 with no modifiers and never a double click, unlike the game, which
        // passes the button actually pressed and the held modifiers.
        MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), 0, 0);
        if (minecraft.screen != null) minecraft.screen.mouseClicked(event, false);
        // The press may have closed the screen or opened another; the release goes to whichever is open then.
        if (minecraft.screen != null) minecraft.screen.mouseReleased(event);
    }
}
