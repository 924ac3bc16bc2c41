/*
 * Tracks each player's centre section and turns moves into enter and leave events per section.
 * update compares the old and new reach boxes and reports only the differences. retain removes
 * players no longer present and reports all their sections as left. Reach boxes are computed when
 * needed rather than stored.
 */
package com.fenvonex.mxt.runtime.world;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.ObjIntConsumer;

import net.minecraft.core.SectionPos;

/**
 * Where each player stands, by section. A player visits every section within 3 chunks sideways
 * and 3 sections up or down, clamped to the level's sections (both bounds inclusive); the callback
 * hears each section a player starts (+1) or stops (-1) visiting.
 */
final class AuraVisitorIndex {
    static final int REACH = 3;
    private final int minSectionY;
    private final int maxSectionY;
    /**
     * The last centre reported for each player; a player is known here only after a first update.
     */
    private final Map<UUID, SectionPos> centers = new HashMap<>();

    AuraVisitorIndex(int minSectionY, int maxSectionY) {
        this.minSectionY = minSectionY;
        this.maxSectionY = maxSectionY;
    }

    /** Moves the player's centre; returns how many sections were entered or left. */
    int update(UUID player, SectionPos center, ObjIntConsumer<SectionPos> callback) {
        // The new centre is stored before the comparison, so an unchanged centre returns 0 with no
        // callbacks.
        SectionPos old = this.centers.put(player, center);
        if (center.equals(old)) return 0;
        // A first update has no old centre, so every section in reach is reported as entered.
        Set<SectionPos> before = old == null ? Set.of() : this.reach(old);
        Set<SectionPos> after = this.reach(center);
        // Moving one section east with seven vertical layers in reach leaves one 7 by 7 slab and
        // enters another: 49 calls with -1 and 49 with +1, returning 98.
        int changes = 0;
        for (SectionPos section : before)
            if (!after.contains(section)) {
                callback.accept(section, -1);
                changes++;
            }
        for (SectionPos section : after)
            if (!before.contains(section)) {
                callback.accept(section, 1);
                changes++;
            }
        return changes;
    }

    /** Drops the players not present, leaving their sections; returns how many sections were left. */
    int retain(Set<UUID> present, ObjIntConsumer<SectionPos> callback) {
        int changes = 0;
        // Removes through the iterator, since removing from the map while looping over it would
        // throw.
        for (Iterator<Map.Entry<UUID, SectionPos>> it = this.centers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<UUID, SectionPos> entry = it.next();
            if (present.contains(entry.getKey())) continue;
            for (SectionPos section : this.reach(entry.getValue())) {
                callback.accept(section, -1);
                changes++;
            }
            it.remove();
        }
        return changes;
    }

    /** One call per tracked player, so two players in one section give two calls. */
    void forEachCenter(Consumer<SectionPos> action) {
        this.centers.values().forEach(action);
    }

    void clear() {
        this.centers.clear();
    }

    private Set<SectionPos> reach(SectionPos center) {
        Set<SectionPos> sections = new HashSet<>();
        // Only vertical reach is clamped to the level's sections, so a full box holds 7 by 7 by 7
        // = 343 sections and one near the floor or roof holds fewer.
        int minY = Math.max(this.minSectionY, center.y() - REACH);
        int maxY = Math.min(this.maxSectionY, center.y() + REACH);
        for (int x = center.x() - REACH; x <= center.x() + REACH; x++)
            for (int z = center.z() - REACH; z <= center.z() + REACH; z++)
                for (int y = minY; y <= maxY; y++) sections.add(SectionPos.of(x, y, z));
        return sections;
    }
}
