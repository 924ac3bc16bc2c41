// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level; its blocks are the level's, its attachments its own.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level getLevel() {
        return this.level;
    }

    public BlockState getBlockState(BlockPos pos) {
        // Reads the level at any position, even one outside this chunk.
        return this.level.getBlockState(pos);
    }

    /** Block entities are made when their block is placed, so every creation type finds the same one. */
    public @Nullable BlockEntity getBlockEntity(BlockPos pos, EntityCreationType creationType) {
        return this.level.getBlockEntity(pos);
    }

    public int getMinSectionY() {
        return this.level.getMinSectionY();
    }

    public int getMaxSectionY() {
        return this.level.getMaxSectionY();
    }

    public enum EntityCreationType {
        /**
         * The game also has QUEUED and CHECK.
         */
        IMMEDIATE
    }
}
