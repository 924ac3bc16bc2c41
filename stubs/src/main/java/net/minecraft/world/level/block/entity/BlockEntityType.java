// Stand-in for Minecraft's BlockEntityType: a kind of block entity, its factory and the blocks that may hold it.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Drops the factory, unlike the game, which creates instances with it.
 */
public final class BlockEntityType<T extends BlockEntity> {
    /** The valid blocks only guard placement in the game, which nothing here checks. */
    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
