// Stand-in for the framework's ServerProfiling: while on, scopes time their code per thread (a producer); each server tick closes
// a sample, and the last 240 samples form the window a snapshot reports.
package com.fenvonex.saturn.profiling;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public final class ServerProfiling {
    private static final int WINDOW = 240;
    private static final Map<Thread, Recorder> RECORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong PRODUCER_IDS = new AtomicLong();
    private static volatile boolean enabled;

    private ServerProfiling() {
    }

    /** Turns profiling on or off; turning it on starts an empty window. False when there is no server. */
    public static boolean setEnabled(@Nullable MinecraftServer server, boolean on) {
        if (server == null) return false;
        if (on && !enabled) RECORDERS.clear();
        enabled = on;
        return true;
    }

    public static boolean enabled(@Nullable MinecraftServer server) {
        return server != null && enabled;
    }

    static boolean enabled() {
        return enabled;
    }

    public static ProfilerScope scope(ProfilerSource source) {
        if (!enabled) return ProfilerScope.NONE;
        Thread thread = Thread.currentThread();
        return new ProfilerScope(RECORDERS.computeIfAbsent(thread, key -> new Recorder(PRODUCER_IDS.incrementAndGet(), thread)), source, System.nanoTime());
    }

    /** Closes the current sample of every producer; called at the end of each server tick. */
    public static void endTick() {
        if (enabled) RECORDERS.values().forEach(Recorder::roll);
    }

    public static CompletableFuture<ProfilerWindowSnapshot> snapshot(@Nullable MinecraftServer server) {
        if (!enabled(server)) return CompletableFuture.completedFuture(ProfilerWindowSnapshot.EMPTY);
        List<ProfilerSource> sources = ProfilerSource.all();
        List<ProfilerWindowSnapshot.Producer> producers = RECORDERS.values().stream().map(recorder -> recorder.snapshot(sources))
                .filter(producer -> producer.sampleCount() > 0).sorted(java.util.Comparator.comparingLong(ProfilerWindowSnapshot.Producer::id)).toList();
        return CompletableFuture.completedFuture(new ProfilerWindowSnapshot(producers, sources, 0));
    }

    static final class Recorder {
        private final long id;
        private final Thread thread;
        private final Deque<Raw> samples = new ArrayDeque<>();
        private Map<ProfilerSource, long[]> current = new LinkedHashMap<>();
        private boolean partial = true;
        private long discarded;

        private Recorder(long id, Thread thread) {
            this.id = id;
            this.thread = thread;
        }

        /** A span closed on another thread, or after profiling went off or restarted, is discarded. */
        synchronized void add(ProfilerSource source, long nanos) {
            if (!enabled || Thread.currentThread() != this.thread || RECORDERS.get(this.thread) != this) {
                this.discarded++;
                return;
            }
            long[] totals = this.current.computeIfAbsent(source, key -> new long[2]);
            totals[0] += nanos;
            totals[1]++;
        }

        /** The first sample began before profiling was on, so it is marked incomplete. */
        synchronized void roll() {
            this.samples.addLast(new Raw(!this.partial, this.current));
            if (this.samples.size() > WINDOW) this.samples.removeFirst();
            this.current = new LinkedHashMap<>();
            this.partial = false;
        }

        private record Raw(boolean complete, Map<ProfilerSource, long[]> totals) {
        }

        synchronized ProfilerWindowSnapshot.Producer snapshot(List<ProfilerSource> sources) {
            List<ProfilerWindowSnapshot.Sample> samples = new ArrayList<>();
            for (Raw sample : this.samples) {
                long[] nanos = new long[sources.size()];
                int[] hits = new int[sources.size()];
                for (int i = 0; i < sources.size(); i++) {
                    long[] totals = sample.totals().getOrDefault(sources.get(i), new long[2]);
                    nanos[i] = totals[0];
                    hits[i] = (int) totals[1];
                }
                samples.add(new ProfilerWindowSnapshot.Sample(sample.complete(), nanos, hits));
            }
            return new ProfilerWindowSnapshot.Producer(this.id, this.thread.getName(), this.discarded, sources, samples);
        }
    }
}
