// Stand-in for Minecraft's BlockEntity: the data a block keeps at its position, made when the block is placed.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jspecify.annotations.Nullable;

public abstract class BlockEntity extends AttachmentHolder {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private final BlockState state;
    protected @Nullable Level level;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos;
        this.state = state;
    }

    public BlockEntityType<?> getType() {
        return this.type;
    }

    public BlockState getBlockState() {
        return this.state;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Marks its chunk unsaved, when that chunk is loaded. */
    public void setChanged() {
        if (this.level instanceof ServerLevel server) {
            LevelChunk chunk = server.getChunkSource().getChunkNow(this.pos.getX() >> 4, this.pos.getZ() >> 4);
            if (chunk != null) chunk.markUnsaved();
        }
    }

    /**
     * Does nothing here; the game sets the removed flag that isRemoved reports.
     */
    public void setRemoved() {
    }

    /** Called before its block is replaced. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
    }

    /** The world saves and loads it with its level, through the two hooks below. */
    public final void saveWithoutMetadata(ValueOutput output) {
        saveAdditional(output);
    }

    /**
     * Runs only loadAdditional; the game also applies the saved data components.
     */
    public final void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }
}
