// Stand-in for Minecraft's Block: a kind of block with one state; a block with collision fills its whole cell.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** The game's flags for neighbour updates and client sync; this world has neither, so they are only passed along. */
    public static final int UPDATE_ALL = 3;
    private final boolean hasCollision;
    private final boolean liquid;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean hasCollision, boolean liquid) {
        this.hasCollision = hasCollision;
        this.liquid = liquid;
    }

    public BlockState defaultBlockState() {
        return this.defaultState;
    }

    public boolean hasCollision() {
        return this.hasCollision;
    }

    public boolean isLiquid() {
        return this.liquid;
    }
}
