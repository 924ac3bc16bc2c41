// Stand-in for FTB Chunks' ClaimedChunkManager: the claimed chunks and each player's own team.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jspecify.annotations.Nullable;

public final class ClaimedChunkManager {
    final Map<ChunkDimPos, ClaimedChunk> claims = new HashMap<>();
    private final Map<UUID, ChunkTeamData> personal = new HashMap<>();

    ClaimedChunkManager() {
    }

    public @Nullable ClaimedChunk getChunk(ChunkDimPos pos) {
        return this.claims.get(pos);
    }

    /** A player's personal team, made on first use as the mod does when the player joins. */
    public ChunkTeamData getPersonalData(UUID id) {
        return this.personal.computeIfAbsent(id, owner -> new ChunkTeamData(this, owner));
    }
}
