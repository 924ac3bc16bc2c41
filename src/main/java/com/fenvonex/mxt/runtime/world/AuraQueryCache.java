/*
 * Caches aura queries per level and section for the current game tick. results hands out a fresh
 * pair of maps whenever the stored ones belong to an earlier tick, and invalidateResults discards
 * them at once. Levels are held weakly, so an entry goes away once its level is collected.
 */
package com.fenvonex.mxt.runtime.world;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Resolved position and sensed aura per section of a level. Results last one tick, since placed
 * blocks may change the zone, and are dropped sooner whenever pools or visitors change.
 */
public final class AuraQueryCache {
    private static final Map<ServerLevel, Results> RESULTS = new WeakHashMap<>();

    private AuraQueryCache() {
    }

    public static void invalidateResults(ServerLevel level) {
        RESULTS.remove(level);
    }

    static AuraResult position(ServerLevel level, SectionPos section, Function<SectionPos, AuraResult> resolve) {
        // The resolver runs only on a miss; a repeat query in the same tick returns the same
        // result object.
        return results(level).position().computeIfAbsent(section, resolve);
    }

    static AuraResult sensed(ServerLevel level, SectionPos section, Function<SectionPos, AuraResult> resolve) {
        // Sensing reads position results, so resolve outside this map's computeIfAbsent.
        AuraResult result = results(level).sensed().get(section);
        if (result == null) {
            result = resolve.apply(section);
            // Looks the maps up again instead of reusing the first lookup, so the result is stored
            // in whichever maps are current after resolve ran.
            results(level).sensed().put(section, result);
        }
        return result;
    }

    private static Results results(ServerLevel level) {
        Results results = RESULTS.get(level);
        // Compares against game time, so at time 500 a Results made at 499 is replaced with empty
        // maps.
        if (results == null || results.time() != level.getGameTime()) {
            results = new Results(level.getGameTime(), new HashMap<>(), new HashMap<>());
            RESULTS.put(level, results);
        }
        return results;
    }

    private record Results(long time, Map<SectionPos, AuraResult> position, Map<SectionPos, AuraResult> sensed) {
    }
}
