// Stand-in for Minecraft's ChunkAccess: a 16x16 column of the world, with its data attachments.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class ChunkAccess extends AttachmentHolder {
    protected final ChunkPos chunkPos;

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    public ChunkPos getPos() {
        return this.chunkPos;
    }

    /**
     * Does nothing; the game flags the chunk for saving.
     */
    public void markUnsaved() {
    }
}
