// Stand-in for the framework's ProfilerScope: times the code it wraps (try-with-resources) and adds it to its source.
package com.fenvonex.saturn.profiling;

import org.jspecify.annotations.Nullable;

public final class ProfilerScope implements AutoCloseable {
    static final ProfilerScope NONE = new ProfilerScope(null, null, 0);
    private final ServerProfiling.@Nullable Recorder recorder;
    private final @Nullable ProfilerSource source;
    private final long start;

    ProfilerScope(ServerProfiling.@Nullable Recorder recorder, @Nullable ProfilerSource source, long start) {
        this.recorder = recorder;
        this.source = source;
        this.start = start;
    }

    @Override
    public void close() {
        if (this.recorder != null && this.source != null) this.recorder.add(this.source, System.nanoTime() - this.start);
    }
}
