// Stand-in for FTB Chunks' ChunkTeamData: a player's one-person team and its claims.
package dev.ftb.mods.ftbchunks.api;

import dev.ftb.mods.ftblibrary.math.ChunkDimPos;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;

public final class ChunkTeamData {
    private final ClaimedChunkManager manager;
    private final UUID owner;

    ChunkTeamData(ClaimedChunkManager manager, UUID owner) {
        this.manager = manager;
        this.owner = owner;
    }

    public boolean isTeamMember(UUID playerId) {
        return this.owner.equals(playerId);
    }

    // The host makes no alliances.
    public boolean isAlly(UUID playerId) {
        // Always false in this stub, unlike FTB Chunks, where a team can name allies whom this
        // reports.
        return false;
    }

    /** A chunk another team holds can't be claimed; checkOnly only asks. */
    public ClaimResult claim(CommandSourceStack source, ChunkDimPos pos, boolean checkOnly) {
        // This stub only checks whether another team holds the chunk, unlike FTB Chunks, which
        // also checks the team's claim limit and other conditions before a claim succeeds.
        ClaimedChunk held = this.manager.claims.get(pos);
        if (held != null && held.getTeamData() != this) return () -> false;
        if (!checkOnly && held == null) this.manager.claims.put(pos, new ClaimedChunk(this));
        return () -> true;
    }
}
