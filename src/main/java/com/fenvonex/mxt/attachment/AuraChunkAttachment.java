/*
 * Holds one chunk's aura as live pools per section y, plus a count of visitors per section. Zones
 * shape each section's pools through shape. The visitor calls decide which sections
 * regenerateAurasUntil advances, and startRegeneration must set the clock first. Only the pools go
 * through the codec, so a decoded attachment reports seeded as false until startRegeneration runs.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.AuraZone;
import com.fenvonex.mxt.runtime.world.AuraPool;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;

import org.jspecify.annotations.Nullable;

/**
 * A chunk's aura: the pools of each section by section y, and how many players visit each
 * section. Only visited sections regenerate; the visitor counts and the regeneration clock are not
 * saved, as a loaded chunk starts both afresh.
 */
public final class AuraChunkAttachment {
    // Section y is written as text, since saved map keys must be strings.
    private static final Codec<Integer> SECTION_Y = Codec.STRING.xmap(Integer::valueOf, String::valueOf);
    /**
     * Saves each section's pools under a text section y, inside one "sections" field; visitors,
     * the clock and seeded are left out.
     */
    public static final MapCodec<AuraChunkAttachment> CODEC = Codec.unboundedMap(SECTION_Y, CollectionCodecs.map(Aura.CODEC, AuraPool.CODEC))
            .xmap(AuraChunkAttachment::new, attachment -> attachment.sections).fieldOf("sections");

    /**
     * Pools keyed by section y. A section with no entry has no aura.
     */
    private final Map<Integer, Map<Holder<Aura>, AuraPool>> sections = new HashMap<>();
    /**
     * Visitor counts by section y; only positive counts are stored, so the presence of a key means
     * the section is visited.
     */
    private final Map<Integer, Integer> visitors = new HashMap<>();
    /**
     * Game time of the last regeneration run; the next run credits ticks from here.
     */
    private long regeneratedAt;
    /**
     * False on a fresh or decoded attachment until startRegeneration is called.
     */
    private boolean seeded;

    public AuraChunkAttachment() {
    }

    /**
     * Copies each decoded section into its own LinkedHashMap so shape can change it and pool order
     * stays stable.
     */
    private AuraChunkAttachment(Map<Integer, Map<Holder<Aura>, AuraPool>> sections) {
        sections.forEach((y, pools) -> this.sections.put(y, new LinkedHashMap<>(pools)));
    }

    public void startRegeneration(long now) {
        this.regeneratedAt = now;
        this.seeded = true;
    }

    public boolean seeded() {
        return this.seeded;
    }

    /** Regenerates the visited sections for the ticks since the last run; true if any amount changed. */
    public boolean regenerateAurasUntil(long now) {
        // Example: clock at 100, now 120, gives 20 ticks to every pool in a visited section. The
        // clock moves even when no section is visited, so ticks spent unvisited are never credited
        // later.
        long ticks = now - this.regeneratedAt;
        this.regeneratedAt = now;
        // Zero or negative elapsed time changes nothing, but the clock has already been reset to
        // now.
        if (ticks <= 0) return false;
        boolean changed = false;
        for (Map.Entry<Integer, Map<Holder<Aura>, AuraPool>> section : this.sections.entrySet())
            if (this.visitors.containsKey(section.getKey()))
                for (AuraPool pool : section.getValue().values()) changed |= pool.regenerate(ticks);
        return changed;
    }

    public void clearAuraVisitors() {
        this.visitors.clear();
    }

    /**
     * A count that reaches 0 or below removes the key, so unbalanced removals never leave a
     * negative count. Example: 1 with delta -1 gives 0, and the section stops regenerating.
     */
    public void changeAuraVisitors(SectionPos section, int delta) {
        int count = this.visitors.getOrDefault(section.y(), 0) + delta;
        if (count > 0) this.visitors.put(section.y(), count);
        else this.visitors.remove(section.y());
    }

    public void addAuraVisitor(SectionPos section) {
        this.changeAuraVisitors(section, 1);
    }

    /** The live pools of a section; empty for a section no zone has shaped. */
    public Map<Holder<Aura>, AuraPool> pools(int sectionY) {
        // The fallback is Map.of(), which cannot be modified, so callers may only add pools
        // through shape.
        return this.sections.getOrDefault(sectionY, Map.of());
    }

    /**
     * Fits a section's pools to its zone: auras the zone lacks are dropped, a new pool starts full
     * and a kept one takes the zone's capacity and rate. No zone leaves the section without aura.
     */
    public void shape(int sectionY, @Nullable AuraZone zone) {
        // A missing zone or one without auras removes the whole section, pools and amounts
        // included.
        if (zone == null || zone.auras().isEmpty()) {
            this.sections.remove(sectionY);
            return;
        }
        Map<Holder<Aura>, AuraPool> pools = this.sections.computeIfAbsent(sectionY, y -> new LinkedHashMap<>());
        // Drops pools for auras the zone no longer has before the zone's own auras are added or
        // updated.
        pools.keySet().retainAll(zone.auras().keySet());
        zone.auras().forEach((aura, pool) -> {
            AuraPool live = pools.get(aura);
            if (live == null) pools.put(aura, new AuraPool(pool.maximum(), pool.maximum(), pool.regen()));
            else live.reshape(pool.maximum(), pool.regen());
        });
    }
}
