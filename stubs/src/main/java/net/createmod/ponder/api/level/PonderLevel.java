// Stand-in for Ponder's PonderLevel: a scene's blocks, with a backup to reset to.
package net.createmod.ponder.api.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PonderLevel {
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        this.blocks.put(pos.immutable(), state);
        return true;
    }

    /**
     * No copy is kept here, unlike Ponder's level.
     */
    public void createBackup() {
    }
}
