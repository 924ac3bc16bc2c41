// Stand-in for FTB Library's ChunkDimPos: a chunk of a dimension.
package dev.ftb.mods.ftblibrary.math;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public record ChunkDimPos(ResourceKey<Level> dimension, ChunkPos chunkPos) {
    public ChunkDimPos(Level level, BlockPos pos) {
        this(level.dimension(), ChunkPos.containing(pos));
    }
}
