/*
 * Declares the profiler sources that mxt systems report timing under, each registered once under
 * the "mxt" namespace when the class initializes. Sources whose paths contain a slash pass an
 * already registered source as the extra argument, grouping them under it: aura query and aura
 * block cache under aura, cultivation distribution under cultivation, formation structure under
 * formation, and economy change under economy. The rest are registered on their own. Because
 * registration happens in static initializers, calling the empty init method is enough to force
 * every source to exist before use.
 */
package com.fenvonex.mxt.runtime;

import com.fenvonex.saturn.profiling.ProfilerSource;

public final class MxtProfilerSources {
    public static final ProfilerSource ITEM = ProfilerSource.register("mxt", "item");
    public static final ProfilerSource ENTITY = ProfilerSource.register("mxt", "entity");
    public static final ProfilerSource AURA = ProfilerSource.register("mxt", "aura");
    /**
     * The extra argument must already be registered, so each source that takes one is declared
     * after it.
     */
    public static final ProfilerSource AURA_QUERY = ProfilerSource.register("mxt", "aura/query", AURA);
    public static final ProfilerSource AURA_BLOCK_CACHE = ProfilerSource.register("mxt", "aura/block_cache", AURA);
    public static final ProfilerSource CULTIVATION = ProfilerSource.register("mxt", "cultivation");
    public static final ProfilerSource CULTIVATION_DISTRIBUTION = ProfilerSource.register("mxt", "cultivation/distribution", CULTIVATION);
    public static final ProfilerSource PROGRESSION = ProfilerSource.register("mxt", "progression");
    public static final ProfilerSource COMBAT = ProfilerSource.register("mxt", "combat");
    public static final ProfilerSource FORMATION = ProfilerSource.register("mxt", "formation");
    public static final ProfilerSource FORMATION_STRUCTURE = ProfilerSource.register("mxt", "formation/structure", FORMATION);
    public static final ProfilerSource CURSE = ProfilerSource.register("mxt", "curse");
    public static final ProfilerSource TRIBULATION = ProfilerSource.register("mxt", "tribulation");
    public static final ProfilerSource ARTIFACT = ProfilerSource.register("mxt", "artifact");
    public static final ProfilerSource SPIRIT = ProfilerSource.register("mxt", "spirit");
    public static final ProfilerSource CREATURE = ProfilerSource.register("mxt", "creature");
    public static final ProfilerSource HERB = ProfilerSource.register("mxt", "herb");
    public static final ProfilerSource TALISMAN = ProfilerSource.register("mxt", "talisman");
    public static final ProfilerSource CRAFTING = ProfilerSource.register("mxt", "crafting");
    public static final ProfilerSource ECONOMY = ProfilerSource.register("mxt", "economy");
    public static final ProfilerSource ECONOMY_CHANGE = ProfilerSource.register("mxt", "economy/change", ECONOMY);
    public static final ProfilerSource SECRET_REALM = ProfilerSource.register("mxt", "secret_realm");
    public static final ProfilerSource RIFT = ProfilerSource.register("mxt", "rift");

    private MxtProfilerSources() {
    }

    /**
     * Empty on purpose: calling it loads the class and runs the static registrations above.
     */
    public static void init() {
    }
}
