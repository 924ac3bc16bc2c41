// Stand-in for Minecraft's FormattedCharSequence: styled text ready to draw, a character at a time.
package net.minecraft.util;

/**
 * Empty; the game's has accept.
 */
public interface FormattedCharSequence {
}
