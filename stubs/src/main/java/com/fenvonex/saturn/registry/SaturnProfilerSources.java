// Stand-in for the framework's SaturnProfilerSources: the profiler sources of its own runtime.
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.profiling.ProfilerSource;

public final class SaturnProfilerSources {
    public static final ProfilerSource RESOURCE = ProfilerSource.register("saturn", "resource");
    public static final ProfilerSource TRIGGER = ProfilerSource.register("saturn", "trigger");
    public static final ProfilerSource TICK_STAGE = ProfilerSource.register("saturn", "tick_stage");

    private SaturnProfilerSources() {
    }
}
