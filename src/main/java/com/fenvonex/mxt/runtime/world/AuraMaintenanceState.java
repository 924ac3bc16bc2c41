/*
 * Spreads aura regeneration for the loaded chunks of one level across the phases of a tick
 * interval, and tracks which chunk sections lie near players. load seeds a chunk, gives it the
 * least-loaded phase and schedules a repeating regeneration task on the dispatcher; forget undoes
 * that. tick first aligns the dispatcher with game time, then refreshes player visitor sections,
 * then runs the due regenerations and logs each failure. Any change to auras or visitors
 * invalidates the level's AuraQueryCache.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.mxt.MiXianTu;
import com.fenvonex.mxt.attachment.AuraChunkAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.saturn.util.dispatcher.TickDispatcher;
import com.fenvonex.saturn.util.dispatcher.TickExecutionLimit;
import com.fenvonex.saturn.util.dispatcher.TickInterval;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Owns per-chunk aura phases and visitor tracking for one level.
 */
final class AuraMaintenanceState {
    private final ServerLevel level;
    private final TickDispatcher<LevelChunk> dispatcher;
    /**
     * Membership here marks a chunk as tracked; each value is a phase in 0..interval-1.
     */
    private final Map<LevelChunk, Integer> phases = new IdentityHashMap<>();
    private final AuraVisitorIndex visitors;
    private int interval;
    /**
     * Number of chunks assigned to each phase; its length always equals interval.
     */
    private int[] phaseLoads;
    /**
     * Phase where the next least-load search starts, so that ties rotate across phases.
     */
    private int cursor;

    AuraMaintenanceState(ServerLevel level, int interval) {
        this.level = level;
        this.visitors = new AuraVisitorIndex(level.getMinSectionY(), level.getMaxSectionY());
        this.interval = interval;
        this.phaseLoads = new int[interval];
        this.dispatcher = new TickDispatcher<>(level.getGameTime(), level.getSeed(),
                TickExecutionLimit.adaptive(1, interval));
    }

    /**
     * Aligning first makes an interval change apply before the chunk is phased; a chunk that is
     * already tracked is left untouched.
     */
    void load(LevelChunk chunk, long now, int interval) {
        this.align(now, interval);
        if (this.phases.containsKey(chunk)) return;
        chunk.getData(MxtAttachments.AURA_CHUNK).startRegeneration(now);
        this.register(chunk, now);
        this.populateVisitors(chunk);
    }

    /**
     * Scans all phases starting at cursor and keeps the first strictly lower load. E.g. interval
     * 4, loads [1,0,0,1], cursor 0 gives phase 1, then loads [1,1,0,1] and cursor 2.
     */
    private void register(LevelChunk chunk, long now) {
        int phase = this.cursor;
        for (int i = 1; i < this.interval; i++) {
            int candidate = (this.cursor + i) % this.interval;
            if (this.phaseLoads[candidate] < this.phaseLoads[phase]) phase = candidate;
        }
        this.phaseLoads[phase]++;
        this.cursor = (phase + 1) % this.interval;
        this.phases.put(chunk, phase);
        this.dispatcher.schedule(chunk, TickInterval.fixed(this.interval),
                () -> this.regenerate(chunk, this.dispatcher.currentTick()));
        // Ticks until now mod interval reaches the phase. E.g. interval 4, now 10, phase 1 gives
        // floorMod(1-2,4)=3, so the task runs at tick 13. A delay of 0 waits a full interval
        // instead of running on the current tick.
        long delay = Math.floorMod(phase - now % this.interval, this.interval);
        this.dispatcher.reschedule(chunk, delay == 0L ? this.interval : delay);
    }

    void forget(LevelChunk chunk) {
        // Only a tracked chunk lowers its phase load; the cancel and visitor clear run either way.
        Integer phase = this.phases.remove(chunk);
        if (phase != null) this.phaseLoads[phase]--;
        this.dispatcher.cancel(chunk);
        chunk.getData(MxtAttachments.AURA_CHUNK).clearAuraVisitors();
    }

    void tick(long now, int interval) {
        this.align(now, interval);
        this.refreshVisitors();
        var report = this.dispatcher.tick(now);
        // Failures are only logged, so a single failing chunk does not stop the others.
        for (var failure : report.failures()) {
            MiXianTu.LOGGER.warn("Failed to regenerate aura in {} at chunk {}",
                    this.level.dimension().identifier(), failure.key().getPos(), failure.exception());
        }
    }

    private void align(long now, int interval) {
        // When game time moves backwards, every tracked chunk restarts regeneration at the new
        // time before the dispatcher moves.
        if (now < this.dispatcher.currentTick())
            this.phases.keySet().forEach(chunk -> chunk.getData(MxtAttachments.AURA_CHUNK).startRegeneration(now));
        this.dispatcher.advanceTo(now);
        if (interval == this.interval) return;

        // Changing the interval also changes the phase domain, so every chunk is
        // caught up and then rescheduled under the new interval.
        List<LevelChunk> chunks = new ArrayList<>(this.phases.keySet());
        for (LevelChunk chunk : chunks) this.regenerate(chunk, now);
        // Clearing the phases lets register treat each chunk as new under the reset loads and
        // cursor.
        this.dispatcher.clear();
        this.phases.clear();
        this.interval = interval;
        this.phaseLoads = new int[interval];
        this.cursor = 0;
        this.dispatcher.setExecutionLimit(TickExecutionLimit.adaptive(1, interval));
        for (LevelChunk chunk : chunks) this.register(chunk, now);
    }

    private void regenerate(LevelChunk chunk, long now) {
        AuraChunkAttachment aura = chunk.getData(MxtAttachments.AURA_CHUNK);
        // An unseeded chunk is only started at now, and nothing is regenerated for it.
        if (!aura.seeded()) {
            aura.startRegeneration(now);
            return;
        }
        // Saving is flagged and the cache invalidated only when regeneration reports a change.
        if (aura.regenerateAurasUntil(now)) {
            chunk.markUnsaved();
            AuraQueryCache.invalidateResults(this.level);
        }
    }

    /**
     * Players still in the level update their section, and retain drops those who left; the summed
     * change counts decide whether the cache is invalidated.
     */
    private void refreshVisitors() {
        Set<UUID> present = new HashSet<>();
        int changed = 0;
        for (ServerPlayer player : this.level.players()) {
            UUID id = player.getUUID();
            present.add(id);
            changed += this.visitors.update(id, SectionPos.of(player.blockPosition()), this::changeVisitors);
        }
        changed += this.visitors.retain(present, this::changeVisitors);
        if (changed > 0) AuraQueryCache.invalidateResults(this.level);
    }

    private void changeVisitors(SectionPos section, int delta) {
        // getChunkNow returns null for an unloaded chunk, so visitor changes touch only chunks
        // that are loaded and tracked.
        LevelChunk chunk = this.level.getChunkSource().getChunkNow(section.x(), section.z());
        if (chunk != null && this.phases.containsKey(chunk))
            chunk.getData(MxtAttachments.AURA_CHUNK).changeAuraVisitors(section, delta);
    }

    private void populateVisitors(LevelChunk chunk) {
        // Rebuilds this chunk's visitor sections from scratch from every current visitor center.
        AuraChunkAttachment aura = chunk.getData(MxtAttachments.AURA_CHUNK);
        aura.clearAuraVisitors();
        this.visitors.forEachCenter(center -> {
            // Visitors reach 3 chunks sideways and 3 sections up or down, clamped to this chunk's
            // sections; the max section is inclusive. E.g. center y 5 in a chunk spanning -4..19
            // covers 2..8.
            if (Math.abs(chunk.getPos().x() - center.x()) > AuraVisitorIndex.REACH || Math.abs(chunk.getPos().z() - center.z()) > AuraVisitorIndex.REACH) return;
            int minY = Math.max(chunk.getMinSectionY(), center.y() - AuraVisitorIndex.REACH);
            int maxY = Math.min(chunk.getMaxSectionY(), center.y() + AuraVisitorIndex.REACH);
            for (int y = minY; y <= maxY; y++)
                aura.addAuraVisitor(SectionPos.of(chunk.getPos().x(), y, chunk.getPos().z()));
        });
        AuraQueryCache.invalidateResults(this.level);
    }

    /**
     * Stops all scheduled work and clears visitor data from every tracked chunk before forgetting
     * them.
     */
    void close() {
        this.dispatcher.clear();
        this.phases.keySet().forEach(chunk -> chunk.getData(MxtAttachments.AURA_CHUNK).clearAuraVisitors());
        this.phases.clear();
        this.visitors.clear();
        AuraQueryCache.invalidateResults(this.level);
    }
}
