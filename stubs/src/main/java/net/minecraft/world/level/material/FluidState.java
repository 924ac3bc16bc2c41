// Stand-in for Minecraft's FluidState: the fluid in a block cell, or none.
package net.minecraft.world.level.material;

public enum FluidState {
    /**
     * Two values only; the game's holds a fluid and its level.
     */
    EMPTY, SOURCE;

    public boolean isEmpty() {
        return this == EMPTY;
    }
}
