// Stand-in for Minecraft's ServerChunkCache: which chunks of a server level are loaded. Chunks around players and
// under tickets stay loaded; getChunk loads one on demand; the rest unload each tick. Players are sent the chunks
// within VIEW_DISTANCE of them. An unloaded chunk's attachments are kept and come back with it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;

import org.jspecify.annotations.Nullable;

public class ServerChunkCache {
    /**
     * Fixed at 4 in this stub, unlike the game, where the server's view-distance setting decides
     * it.
     */
    public static final int VIEW_DISTANCE = 4;
    private final ServerLevel level;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    final Map<Long, CompoundTag> saved = new HashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final Map<ServerPlayer, Set<Long>> watched = new HashMap<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public @Nullable LevelChunk getChunkNow(int x, int z) {
        return this.chunks.get(ChunkPos.pack(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = getChunkNow(x, z);
        if (chunk != null) return chunk;
        // A chunk not loaded is always made new and empty here, with only its saved attachments
        // restored; the game instead reads the chunk's saved blocks from disk or generates it.
        chunk = new LevelChunk(this.level, new ChunkPos(x, z));
        CompoundTag attachments = this.saved.remove(chunk.getPos().pack());
        if (attachments != null) chunk.deserializeAttachments(this.level.registryAccess(), attachments);
        this.chunks.put(chunk.getPos().pack(), chunk);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        return chunk;
    }

    public List<LevelChunk> loadedChunks() {
        return List.copyOf(this.chunks.values());
    }

    /** A ticket with a timeout also lapses by itself that many ticks after it was added. */
    public void addTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        this.tickets.add(new Ticket(type, pos, radius, type.timeout() > 0 ? this.level.getGameTime() + type.timeout() : Long.MAX_VALUE));
        forEachInRadius(pos, radius, this::getChunk);
    }

    public void removeTicketWithRadius(TicketType type, ChunkPos pos, int radius) {
        for (Ticket ticket : this.tickets)
            if (ticket.type == type && ticket.pos.equals(pos) && ticket.radius == radius) {
                this.tickets.remove(ticket);
                return;
            }
    }

    /** Loads and sends the chunks around each player, forgets the rest, and unloads what nothing keeps. */
    void tick() {
        long now = this.level.getGameTime();
        this.tickets.removeIf(ticket -> ticket.expiresAt <= now);
        this.watched.keySet().removeIf(player -> !this.level.players().contains(player));
        this.level.players().forEach(this::move);
        Set<Long> kept = new HashSet<>();
        this.watched.values().forEach(kept::addAll);
        for (Ticket ticket : this.tickets) forEachInRadius(ticket.pos, ticket.radius, (x, z) -> kept.add(ChunkPos.pack(x, z)));
        for (LevelChunk chunk : loadedChunks()) if (!kept.contains(chunk.getPos().pack())) unload(chunk);
    }

    /** Brings the chunks within VIEW_DISTANCE of the player in and sends them; those it left behind it stops watching. */
    public void move(ServerPlayer player) {
        Set<Long> seen = this.watched.computeIfAbsent(player, p -> new HashSet<>());
        Set<Long> view = new HashSet<>();
        forEachInRadius(player.chunkPosition(), VIEW_DISTANCE, (x, z) -> view.add(ChunkPos.pack(x, z)));
        for (long pos : view)
            if (seen.add(pos)) {
                LevelChunk chunk = getChunk(ChunkPos.unpack(pos).x(), ChunkPos.unpack(pos).z());
                NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Sent(player, chunk.getPos(), this.level));
            }
        for (long pos : List.copyOf(seen))
            if (!view.contains(pos)) {
                seen.remove(pos);
                NeoForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(player, ChunkPos.unpack(pos), this.level));
            }
    }

    void unload(LevelChunk chunk) {
        this.chunks.remove(chunk.getPos().pack());
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
        CompoundTag attachments = chunk.serializeAttachments(this.level.registryAccess());
        if (attachments.size() > 0) this.saved.put(chunk.getPos().pack(), attachments);
    }

    private static void forEachInRadius(ChunkPos center, int radius, ChunkVisitor visitor) {
        for (int x = center.x() - radius; x <= center.x() + radius; x++)
            for (int z = center.z() - radius; z <= center.z() + radius; z++) visitor.visit(x, z);
    }

    @FunctionalInterface
    private interface ChunkVisitor {
        void visit(int x, int z);
    }

    private record Ticket(TicketType type, ChunkPos pos, int radius, long expiresAt) {
    }
}
