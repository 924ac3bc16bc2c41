/*
 * Answers claim questions for a block position by asking FTB Chunks through a nested class, which
 * is only reached after the loaded check so that its types are never resolved otherwise. Without
 * the mod every position is unclaimed and editable. Claims.at also returns null while the claim
 * manager is not loaded, which both callers treat as an unclaimed chunk.
 */
package com.fenvonex.mxt.compat.ftb;

import dev.ftb.mods.ftbchunks.api.ClaimedChunk;
import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/** FTB Chunks claims. Without FTB Chunks nothing is claimed, and its classes are never touched. */
public final class FtbChunksCompat {
    private FtbChunksCompat() {
    }

    public static boolean claimsProtect() {
        return ModList.get().isLoaded("ftbchunks");
    }

    public static boolean chunkClaimed(ServerLevel level, BlockPos pos) {
        // The short circuit keeps Claims from being touched when FTB Chunks is absent.
        return claimsProtect() && Claims.at(level, pos) != null;
    }

    /** Members and allies of the claiming team may edit; anyone may edit an unclaimed chunk. */
    public static boolean mayEdit(ServerLevel level, BlockPos pos, UUID playerId) {
        if (!claimsProtect()) return true;
        ClaimedChunk chunk = Claims.at(level, pos);
        // A member of the claiming team is checked first, then an ally; either one may edit.
        return chunk == null || chunk.getTeamData().isTeamMember(playerId) || chunk.getTeamData().isAlly(playerId);
    }

    /** Kept apart so FTB Chunks' classes load only once it is known to be present. */
    private static final class Claims {
        static @Nullable ClaimedChunk at(ServerLevel level, BlockPos pos) {
            return FTBChunksAPI.api().isManagerLoaded() ? FTBChunksAPI.api().getManager().getChunk(new ChunkDimPos(level, pos)) : null;
        }
    }
}
