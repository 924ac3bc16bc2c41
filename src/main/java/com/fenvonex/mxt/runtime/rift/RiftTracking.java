/*
 * Sends each player the rifts in the chunks they are watching, through one watcher per player.
 * Chunk watch and unwatch events change a watcher's chunk set and re-sync it, and RiftStorage
 * calls changed to re-sync every watcher of a level. A sync sends a full visual when a visible
 * rift's revision differs from what the player last got, and an empty payload for rifts no longer
 * visible. Every payload carries a random id per level instance.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.attachment.RiftWorldAttachment;
import com.fenvonex.mxt.network.payload.RiftSyncS2CPayload;
import com.fenvonex.mxt.registry.MxtAttachments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber
public final class RiftTracking {
    private static final UUID ZERO = new UUID(0, 0);
    /**
     * Made on first use; unload removes it so a later level instance gets a new id.
     */
    private static final Map<ServerLevel, UUID> GENERATIONS = new IdentityHashMap<>();
    /**
     * Keyed by player UUID, so a player has at most one watcher and entering another level
     * replaces it.
     */
    private static final Map<UUID, Watcher> WATCHERS = new HashMap<>();

    private RiftTracking() {
    }

    @SubscribeEvent
    public static void watch(ChunkWatchEvent.Sent event) {
        Watcher watcher = watcher(event.getPlayer(), event.getLevel());
        watcher.chunks.add(event.getPos().pack());
        refresh(watcher);
    }

    @SubscribeEvent
    public static void unwatch(ChunkWatchEvent.UnWatch event) {
        Watcher watcher = WATCHERS.get(event.getPlayer().getUUID());
        // Ignores an unwatch for a level other than the watcher's.
        if (watcher == null || watcher.level != event.getLevel()) return;
        watcher.chunks.remove(event.getPos().pack());
        refresh(watcher);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        WATCHERS.remove(event.getEntity().getUUID());
    }

    private static Watcher watcher(ServerPlayer player, ServerLevel level) {
        Watcher current = WATCHERS.get(player.getUUID());
        // Reused only for the same level and ServerPlayer object; otherwise a fresh watcher with
        // no chunks and nothing sent replaces the old one.
        if (current != null && current.level == level && current.player == player) return current;
        current = new Watcher(player, level);
        WATCHERS.put(player.getUUID(), current);
        // A new watcher starts with a reset packet for this level's generation
        PacketDistributor.sendToPlayer(player, new RiftSyncS2CPayload(level.dimension().identifier(), generation(level),
                ZERO, 0, true, Optional.empty()));
        return current;
    }

    private static UUID generation(ServerLevel level) {
        return GENERATIONS.computeIfAbsent(level, ignored -> UUID.randomUUID());
    }

    public static void changed(ServerLevel level, @Nullable UUID id) {
        // Iterates a snapshot of the watchers.
        for (Watcher watcher : List.copyOf(WATCHERS.values())) {
            if (watcher.level == level) refresh(watcher);
        }
    }

    private static void refresh(Watcher watcher) {
        RiftWorldAttachment world = watcher.level.getExistingData(MxtAttachments.RIFT_WORLD).orElse(null);
        Set<UUID> visible = new HashSet<>();
        Set<UUID> candidates = new HashSet<>();
        // Without a world attachment no candidates are found, so everything sent before is
        // withdrawn below.
        if (world != null) for (long chunk : watcher.chunks) candidates.addAll(world.runtime().inChunk(chunk));
        for (UUID id : candidates) {
            RiftRecord record = RiftService.get(watcher.level, id);
            // Expired rifts and rifts with no runtime mesh are treated as not visible.
            if (record == null || record.expired(RiftService.now(watcher.level))) continue;
            RiftGeometry.Mesh mesh = world.runtime().mesh(record.id());
            if (mesh == null) continue;
            visible.add(record.id());
            // A rift never sent gives null, which equals no revision, so it is always sent; an
            // unchanged revision sends nothing.
            if (!Objects.equals(watcher.sent.get(record.id()), record.revision())) {
                PacketDistributor.sendToPlayer(watcher.player, new RiftSyncS2CPayload(watcher.level.dimension().identifier(),
                        generation(watcher.level), record.id(), record.revision(), false,
                        Optional.of(RiftVisual.of(record))));
                watcher.sent.put(record.id(), record.revision());
            }
        }
        // Snapshot of keys because entries are removed in the loop; each withdrawn rift gets its
        // last sent revision and no visual.
        for (UUID id : Set.copyOf(watcher.sent.keySet())) {
            if (visible.contains(id)) continue;
            long revision = watcher.sent.remove(id);
            PacketDistributor.sendToPlayer(watcher.player, new RiftSyncS2CPayload(watcher.level.dimension().identifier(),
                    generation(watcher.level), id, revision, false, Optional.empty()));
        }
    }

    public static void unload(ServerLevel level) {
        GENERATIONS.remove(level);
        // Players of that level get a new watcher and reset packet on their next watch event.
        WATCHERS.values().removeIf(watcher -> watcher.level == level);
    }

    public static void clear() {
        GENERATIONS.clear();
        WATCHERS.clear();
    }

    private static final class Watcher {
        final ServerPlayer player;
        final ServerLevel level;
        final Set<Long> chunks = new HashSet<>();
        final Map<UUID, Long> sent = new HashMap<>();

        Watcher(ServerPlayer player, ServerLevel level) {
            this.player = player;
            this.level = level;
        }
    }
}
