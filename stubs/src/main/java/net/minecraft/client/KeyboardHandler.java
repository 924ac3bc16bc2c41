// Stand-in for Minecraft's KeyboardHandler: the clipboard, held in memory (there is no window system).
package net.minecraft.client;

public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return this.clipboard;
    }

    public void setClipboard(String text) {
        this.clipboard = text;
    }
}
