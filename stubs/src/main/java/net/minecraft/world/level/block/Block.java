// Stand-in for Minecraft's Block: a kind of block with one state; a block with collision fills its whole cell.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    /** The game's flags for neighbour updates and client sync; this world has neither, so they are only passed along. */
    public static final int UPDATE_ALL = 3;
    /**
     * One fixed state; real blocks build a state for each combination of their properties.
     */
    private final BlockState defaultState = new BlockState(this);

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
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
