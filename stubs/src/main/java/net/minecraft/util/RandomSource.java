// Stand-in for Minecraft's RandomSource: the game's random number source, here java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Default();
    }

    int nextInt(int bound);

    long nextLong();

    float nextFloat();

    double nextDouble();

    final class Default extends Random implements RandomSource {
    }
}
