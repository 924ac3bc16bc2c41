// Stand-in for Minecraft's TriState: yes, no, or no opinion.
package net.minecraft.util;

public enum TriState {
    TRUE, FALSE, DEFAULT;

    public static TriState from(boolean value) {
        return value ? TRUE : FALSE;
    }
}
