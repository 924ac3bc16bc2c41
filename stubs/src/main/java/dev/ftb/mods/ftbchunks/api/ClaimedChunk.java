// Stand-in for FTB Chunks' ClaimedChunk: a chunk and the team that claimed it.
package dev.ftb.mods.ftbchunks.api;

public final class ClaimedChunk {
    private final ChunkTeamData team;

    ClaimedChunk(ChunkTeamData team) {
        this.team = team;
    }

    public ChunkTeamData getTeamData() {
        return this.team;
    }
}
