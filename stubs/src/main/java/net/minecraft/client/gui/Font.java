// Stand-in for Minecraft's Font: text measured at the default font's usual 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public int width(String text) {
        // Every code point is 6 wide, unlike the game's per-glyph widths.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** The longest head of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public enum DisplayMode {

    }
}
