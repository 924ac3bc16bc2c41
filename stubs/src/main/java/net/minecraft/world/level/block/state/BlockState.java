// Stand-in for Minecraft's BlockState: a block as placed; each block has just its default state here.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return this.block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    public boolean isAir() {
        return this.block == Blocks.AIR;
    }

    public boolean hasBlockEntity() {
        return this.block instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return this.block.isLiquid() ? FluidState.SOURCE : FluidState.EMPTY;
    }
}
