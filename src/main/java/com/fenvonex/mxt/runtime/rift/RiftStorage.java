/*
 * Keeps each server level's rift records split between chunk attachments, which persist them, and
 * the world attachment, which indexes rift locations and caches live records with meshes. Chunk
 * load events queue chunks per level, and each pre-tick refresh scans the queued chunks, drops
 * stale records, restores valid ones into the cache, then loads or evicts each dirty rift
 * depending on whether a chunk near it is loaded. Writes update both attachments, and cache
 * changes found by refresh are passed to RiftTracking.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.attachment.RiftChunkAttachment;
import com.fenvonex.mxt.attachment.RiftWorldAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/// Bridges the rift chunk/world attachments and the transient runtime.
/// Chunk load/unload is reconciled from events.
@EventBusSubscriber
public final class RiftStorage {
    /**
     * Keyed by level identity, so each ServerLevel instance gets its own State; entries stay until
     * release or clear.
     */
    private static final Map<ServerLevel, State> STATES = new IdentityHashMap<>();

    private RiftStorage() {
    }

    private static State state(ServerLevel level) {
        return STATES.computeIfAbsent(level, ignored -> new State());
    }

    static void initialize(ServerLevel level, RiftWorldAttachment world) {
        State state = state(level);
        // Compares by identity, so the rest runs only when the level's world attachment is a
        // different object than last time.
        if (state.initialized == world) return;
        state.initialized = world;
        // Re-queues every chunk already loaded so the next scan rebuilds the cache against the new
        // attachment.
        state.pending.putAll(state.loaded);
        for (RiftLocation location : world.locations()) RiftService.schedule(level, location);
    }

    /**
     * Returns the cached record or loads it from its chunk; returns null and removes the rift
     * through RiftService when it has no location, the location or stored record has expired, or
     * the chunk holds no record for it.
     */
    @Nullable
    static RiftRecord read(ServerLevel level, UUID id) {
        RiftWorldAttachment world = RiftService.world(level);
        RiftLocation location = world.location(id);
        if (location == null) return null;
        if (location.expired(RiftService.now(level))) {
            RiftService.remove(level, id);
            return null;
        }
        RiftRecord cached = world.get(id);
        if (cached != null) return cached;
        ChunkPos pos = ChunkPos.unpack(location.chunk());
        // getChunk loads the chunk when needed, so a read can pull in a chunk that was not loaded.
        LevelChunk chunk = level.getChunk(pos.x(), pos.z());
        RiftChunkAttachment data = chunk.getExistingData(MxtAttachments.RIFT_CHUNK).orElse(null);
        RiftRecord record = data == null ? null : data.get(id);
        if (record == null || record.expired(RiftService.now(level))) {
            RiftService.remove(level, id);
            return null;
        }
        // Marked dirty so the next refresh decides whether the restored record may stay cached.
        restore(level, record);
        state(level).dirty.add(id);
        return record;
    }

    /**
     * Stores the record in the chunk its new location points at; getData creates the chunk
     * attachment when absent, and markUnsaved makes the chunk get saved.
     */
    static void write(ServerLevel level, RiftRecord record, RiftGeometry.Mesh mesh) {
        RiftWorldAttachment world = RiftService.world(level);
        RiftLocation old = world.location(record.id());
        RiftLocation target = RiftLocation.of(record, mesh);
        ChunkPos pos = ChunkPos.unpack(target.chunk());
        LevelChunk chunk = level.getChunk(pos.x(), pos.z());
        RiftChunkAttachment data = chunk.getData(MxtAttachments.RIFT_CHUNK);
        data.put(record);
        chunk.markUnsaved();

        // The old copy is erased only if its chunk is loaded; a copy left in an unloaded chunk is
        // dropped by refresh once it loads, because the location no longer points there.
        if (old != null && old.chunk() != target.chunk()) eraseLoaded(level, old.chunk(), record.id());
        world.put(record, mesh);
        state(level).dirty.add(record.id());
    }

    private static void restore(ServerLevel level, RiftRecord record) {
        RiftService.world(level).put(record, mesh(record));
    }

    static void eraseLoaded(ServerLevel level, long position, UUID id) {
        ChunkPos pos = ChunkPos.unpack(position);
        // getChunkNow does not load chunks, so nothing changes for a chunk that is not loaded.
        LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x(), pos.z());
        if (chunk == null) return;
        RiftChunkAttachment data = chunk.getExistingData(MxtAttachments.RIFT_CHUNK).orElse(null);
        if (data != null && data.get(id) != null) {
            data.remove(id);
            chunk.markUnsaved();
        }
    }

    /**
     * orElseThrow throws when the shape cannot be triangulated.
     */
    private static RiftGeometry.Mesh mesh(RiftRecord record) {
        return RiftGeometry.mesh(record.data().shape(), record.data().placement(),
                RiftGeometry.triangulate(record.data().shape()).result().orElseThrow());
    }

    @SubscribeEvent
    public static void load(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        State state = state(level);
        LevelChunk chunk = (LevelChunk) event.getChunk();
        // A chunk goes into both maps: loaded tracks what is present, pending queues it for the
        // next scan.
        state.loaded.put(chunk.getPos().pack(), chunk);
        state.pending.put(chunk.getPos().pack(), chunk);
    }

    @SubscribeEvent
    public static void unload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Uses get rather than state so an unload never creates state for a level.
        State state = STATES.get(level);
        if (state == null) return;
        long pos = ((LevelChunk) event.getChunk()).getPos().pack();
        // Two-argument remove matches the exact chunk object, so an unload for a chunk already
        // replaced at that position leaves the newer entry and its queued scan alone.
        if (!state.loaded.remove(pos, event.getChunk())) return;
        state.pending.remove(pos, event.getChunk());
        RiftWorldAttachment world = level.getExistingData(MxtAttachments.RIFT_WORLD).orElse(null);
        if (world == null) return;
        // Rifts cached in or located at this chunk are rechecked so refresh can evict those no
        // longer near a loaded chunk.
        state.dirty.addAll(world.runtime().inChunk(pos));
        for (RiftLocation location : world.locations()) {
            if (location.chunk() == pos) state.dirty.add(location.id());
        }
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Pre event) {
        if (event.getLevel() instanceof ServerLevel level) refresh(level);
    }

    public static void refresh(ServerLevel level) {
        RiftWorldAttachment world = level.getExistingData(MxtAttachments.RIFT_WORLD).orElse(null);
        State state = STATES.get(level);
        // Without a world attachment there is nowhere to restore into, so queued scans are
        // dropped.
        if (world == null) {
            if (state != null) state.pending.clear();
            return;
        }
        initialize(level, world);
        // Re-fetched because initialize may have created the State when it was null.
        state = state(level);

        // Snapshot then clear, so chunks queued during the scan wait for the next refresh.
        List<LevelChunk> pending = List.copyOf(state.pending.values());
        state.pending.clear();
        boolean changed = false;
        for (LevelChunk chunk : pending) {
            long pos = chunk.getPos().pack();
            // Skips chunks that unloaded or were replaced after being queued.
            if (state.loaded.get(pos) != chunk) continue;
            RiftChunkAttachment data = chunk.getExistingData(MxtAttachments.RIFT_CHUNK).orElse(null);
            if (data != null) {
                for (RiftRecord record : data.records()) {
                    RiftLocation location = world.location(record.id());
                    // A stored copy is dropped when the index has no location for it, the location
                    // points at another chunk, or it has expired.
                    if (location == null || location.chunk() != pos
                            || record.expired(RiftService.now(level))) {
                        data.remove(record.id());
                        chunk.markUnsaved();
                        continue;
                    }
                    RiftRecord cached = world.get(record.id());
                    // Only a new or different revision counts as a change; restoring the same
                    // revision sends no tracking update.
                    if (cached == null || cached.revision() != record.revision()) changed = true;
                    restore(level, record);
                    state.dirty.add(record.id());
                }
            }
            state.dirty.addAll(world.runtime().inChunk(pos));
        }

        Set<UUID> dirty = Set.copyOf(state.dirty);
        state.dirty.clear();
        // An active dirty rift missing from the cache is loaded through read; an inactive cached
        // one is evicted and its travel cancelled; rifts without a location are skipped.
        for (UUID id : dirty) {
            RiftLocation location = world.location(id);
            if (location == null) continue;
            if (active(state, location)) {
                if (world.get(id) == null) {
                    read(level, id);
                    changed = true;
                }
            } else if (world.get(id) != null) {
                world.evict(id);
                RiftTravelService.cancel(level, id);
                changed = true;
            }
        }
        if (changed) RiftTracking.changed(level, null);
    }

    /**
     * Active means the anchor chunk or any chunk under the bounds widened by 0.5 is loaded. For x
     * 31.8 to 32.2, the widened 31.3 to 32.7 spans columns floor(31.3/16)=1 to floor(32.7/16)=2;
     * Math.floor maps x -0.7 to column -1, not 0.
     */
    private static boolean active(State state, RiftLocation location) {
        if (state.loaded.containsKey(location.chunk())) return true;
        AABB bounds = location.bounds().inflate(0.5);
        for (int x = (int) Math.floor(bounds.minX / 16); x <= (int) Math.floor(bounds.maxX / 16); x++) {
            for (int z = (int) Math.floor(bounds.minZ / 16); z <= (int) Math.floor(bounds.maxZ / 16); z++) {
                if (state.loaded.containsKey(ChunkPos.pack(x, z))) return true;
            }
        }
        return false;
    }

    static void release(ServerLevel level) {
        STATES.remove(level);
    }

    static void clear() {
        STATES.clear();
    }

    private static final class State {
        /**
         * Packed chunk position to the chunk object currently loaded there.
         */
        final Map<Long, LevelChunk> loaded = new HashMap<>();
        /**
         * Chunks awaiting a scan, in queue order.
         */
        final Map<Long, LevelChunk> pending = new LinkedHashMap<>();
        /**
         * Rift ids to check for loading or eviction at the next refresh.
         */
        final Set<UUID> dirty = new HashSet<>();
        /**
         * The attachment last passed to initialize, compared by identity.
         */
        @Nullable
        RiftWorldAttachment initialized;
    }
}
