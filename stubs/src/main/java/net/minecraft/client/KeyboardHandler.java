// Stand-in for Minecraft's KeyboardHandler: key presses handed to the open screen, and the clipboard, held in memory (there is
// no window system).
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return this.clipboard;
    }

    public void setClipboard(String text) {
        this.clipboard = text;
    }

    /** A press of the key of that GLFW code, without modifiers. */
    public void keyPress(int key) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen != null) minecraft.screen.keyPressed(new KeyEvent(key, 0, 0));
    }
}
