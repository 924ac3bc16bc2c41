// Stand-in for Minecraft's WorldBorder: the square the world ends at, the game's default size.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    /**
     * Fixed and centred on the origin; the game's border can move and resize.
     */
    private static final double HALF_SIZE = 29_999_984;

    public boolean isWithinBounds(AABB box) {
        return box.maxX > -HALF_SIZE && box.minX < HALF_SIZE && box.maxZ > -HALF_SIZE && box.minZ < HALF_SIZE;
    }
}
