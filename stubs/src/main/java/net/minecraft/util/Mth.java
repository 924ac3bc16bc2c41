// Stand-in for Minecraft's Mth: the math helpers the mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static long clamp(long value, long min, long max) {
        return Math.min(Math.max(value, min), max);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** 3x² - 2x³: eases in and out between 0 and 1. */
    public static double smoothstep(double x) {
        return x * x * (3 - 2 * x);
    }
}
