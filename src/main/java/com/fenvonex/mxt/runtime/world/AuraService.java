/*
 * Runs the world's aura on the server. Chunk load and unload events feed a per-level
 * AuraMaintenanceState, which the post-tick handler drives every tick with the regeneration
 * interval. The same handler sends every player an aura payload each 20 game ticks. Queries go
 * through AuraQueryCache: resolve picks a section's zone, reshapes the chunk attachment's pools
 * for it and returns them live. Sensing averages those results over the 3 by 3 by 3 block of
 * loaded sections around a position.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.mxt.attachment.AuraChunkAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.AuraZone;
import com.fenvonex.mxt.data.aura.BlockAura;
import com.fenvonex.mxt.network.payload.AuraStateS2CPayload;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.registry.cache.RegistryCaches;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The world's aura: drives each level's regeneration, resolves the zone of a chunk section and
 * fits its pools to it, and tells each player the aura where they stand.
 */
@EventBusSubscriber
public final class AuraService {
    /** Ticks between two regenerations of one chunk. */
    private static final int REGEN_INTERVAL = 20;
    /** Ticks between two aura states sent to each player. */
    private static final int SYNC_INTERVAL = 20;
    /**
     * Maintenance state per server level, made on the first chunk load and closed when the level
     * unloads.
     */
    private static final Map<ServerLevel, AuraMaintenanceState> STATES = new HashMap<>();

    private AuraService() {
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only full LevelChunks on the server are tracked.
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk)
            STATES.computeIfAbsent(level, key -> new AuraMaintenanceState(key, REGEN_INTERVAL)).load(chunk, level.getGameTime(), REGEN_INTERVAL);
    }

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        AuraMaintenanceState state = STATES.get(event.getLevel());
        if (state != null && event.getChunk() instanceof LevelChunk chunk) state.forget(chunk);
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        AuraMaintenanceState state = STATES.get(level);
        if (state != null) state.tick(level.getGameTime(), REGEN_INTERVAL);
        // Sync runs on ticks whose game time is a multiple of 20, for every player in this level.
        if (level.getGameTime() % SYNC_INTERVAL == 0) level.players().forEach(AuraService::sync);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        AuraMaintenanceState state = STATES.remove(event.getLevel());
        if (state != null) state.close();
    }

    /** The chunk if it is loaded; never loads one. The client has no aura chunks. */
    public static @Nullable LevelChunk loadedChunk(Level level, int chunkX, int chunkZ) {
        // getChunkNow returns null for a chunk that is not fully loaded rather than loading it.
        return level instanceof ServerLevel server ? server.getChunkSource().getChunkNow(chunkX, chunkZ) : null;
    }

    /** The loaded chunk at pos, with the section at pos fitted to its zone, so its pools are ready to read. */
    public static @Nullable LevelChunk loadedChunk(Level level, BlockPos pos) {
        // Block coordinates become chunk coordinates by shifting right 4, so x 37 lies in chunk 2.
        LevelChunk chunk = loadedChunk(level, SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
        // Called only so the section's pools are fitted to its zone; the result is discarded.
        if (chunk != null && level instanceof ServerLevel server) getPositionAura(server, pos);
        return chunk;
    }

    /** The pools stored in the section at pos, live. */
    public static AuraResult getPositionAura(ServerLevel level, BlockPos pos) {
        // Each section is resolved at most once per tick, and the pools returned are the chunk's
        // own, so writes to them change the world.
        return AuraQueryCache.position(level, SectionPos.of(pos), section -> resolve(level, section));
    }

    /** What a cultivator senses at pos: each aura averaged over the loaded sections around it, the section's zone as source. */
    public static AuraResult getSensedAura(ServerLevel level, BlockPos pos) {
        return AuraQueryCache.sensed(level, SectionPos.of(pos), center -> {
            Map<Holder<Aura>, double[]> sums = new LinkedHashMap<>();
            // Counts only sections that pass inLevel, so the average divides by the number
            // actually read, not always 27.
            int sections = 0;
            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    for (int z = -1; z <= 1; z++) {
                        SectionPos section = SectionPos.of(center.x() + x, center.y() + y, center.z() + z);
                        if (!inLevel(level, section)) continue;
                        sections++;
                        AuraQueryCache.position(level, section, key -> resolve(level, key)).aura().forEach((aura, pool) -> {
                            double[] sum = sums.computeIfAbsent(aura, key -> new double[2]);
                            sum[0] += pool.amount();
                            sum[1] += pool.maximum();
                        });
                    }
            Map<Holder<Aura>, AuraPool> pools = new LinkedHashMap<>();
            int count = sections;
            // An aura missing from a section counts as 0 there: 27 loaded sections with 30 in nine
            // of them average to 270 / 27 = 10. With no section loaded, sums is empty and no
            // division happens.
            sums.forEach((aura, sum) -> pools.put(aura, AuraPool.of(sum[0] / count, sum[1] / count)));
            // Source and kind come from the centre section alone, not from the neighbours.
            AuraResult here = AuraQueryCache.position(level, center, key -> resolve(level, key));
            return new AuraResult(here.source(), here.sourceKind(), pools);
        });
    }

    private static boolean inLevel(ServerLevel level, SectionPos section) {
        // Both height bounds are inclusive, and the chunk must already be loaded.
        return section.y() >= level.getMinSectionY() && section.y() <= level.getMaxSectionY()
                && loadedChunk(level, section.x(), section.z()) != null;
    }

    /**
     * The winning zone is the highest priority among the zones covering the dimension and those
     * of block auras standing in the section; on a tie the first found stays.
     */
    private static AuraResult resolve(ServerLevel level, SectionPos section) {
        if (!inLevel(level, section)) return AuraResult.NONE;
        Holder<AuraZone> zone = null;
        AuraResult.SourceKind kind = null;
        for (Holder<AuraZone> natural : MxtDatapackRegistries.holders(level.registryAccess(), MxtResourceKeys.AURA_ZONE).toList())
            if (natural.value().dimensions().contains(level.dimension().identifier()) && outranks(natural, zone)) {
                zone = natural;
                kind = AuraResult.SourceKind.ZONE;
            }
        // Most worlds have no block auras, so the section's blocks are read only when some exist.
        if (!RegistryCaches.BLOCK_AURA.get().isEmpty()) {
            // Section coordinates shifted left 4 give the section's lowest block corner, and the
            // scan covers all 4096 blocks up to 15 beyond it on each axis.
            int x = section.x() << 4, y = section.y() << 4, z = section.z() << 4;
            for (BlockPos pos : BlockPos.betweenClosed(x, y, z, x + 15, y + 15, z + 15))
                for (Holder<BlockAura> block : RegistryCaches.BLOCK_AURA.get(level.getBlockState(pos).getBlock()))
                    if (outranks(block.value().zone(), zone)) {
                        zone = block.value().zone();
                        kind = AuraResult.SourceKind.BLOCK;
                    }
        }
        // Not null here, since inLevel above required the chunk to be loaded.
        AuraChunkAttachment aura = loadedChunk(level, section.x(), section.z()).getData(MxtAttachments.AURA_CHUNK);
        // Fits the section's pools to the winning zone, or passes null when no zone won.
        aura.shape(section.y(), zone == null ? null : zone.value());
        return new AuraResult(zone, kind, aura.pools(section.y()));
    }

    private static boolean outranks(Holder<AuraZone> candidate, @Nullable Holder<AuraZone> current) {
        return current == null || candidate.value().priority() > current.value().priority();
    }

    private static void sync(ServerPlayer player) {
        // The actual aura is the player's own section; the sensed aura is the neighbourhood
        // average.
        AuraResult actual = getPositionAura(player.level(), player.blockPosition());
        // Copies, so a client in the same process never holds the live pools.
        Map<Holder<Aura>, AuraPool> pools = new LinkedHashMap<>();
        actual.aura().forEach((aura, pool) -> pools.put(aura, AuraPool.of(pool.amount(), pool.maximum())));
        PacketDistributor.sendToPlayer(player, new AuraStateS2CPayload(Optional.ofNullable(actual.source()), pools,
                getSensedAura(player.level(), player.blockPosition()).aura()));
    }
}
