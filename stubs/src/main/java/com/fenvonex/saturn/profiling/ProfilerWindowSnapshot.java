// Stand-in for the framework's ProfilerWindowSnapshot: the last ticks (at most 240) the profiler recorded: per producer (a thread
// that ran scopes) and per tick, the time and hits of each source.
package com.fenvonex.saturn.profiling;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record ProfilerWindowSnapshot(List<Producer> producers, List<ProfilerSource> sources, long droppedBatches) {
    public static final ProfilerWindowSnapshot EMPTY = new ProfilerWindowSnapshot(List.of(), List.of(), 0);
    public static final StreamCodec<ByteBuf, ProfilerWindowSnapshot> STREAM_CODEC = StreamCodec.of(ProfilerWindowSnapshot::write, ProfilerWindowSnapshot::read);

    /** One tick: whether it was recorded whole, and the nanoseconds and hits of each source (in the snapshot's source order). */
    public record Sample(boolean complete, long[] nanos, int[] hits) {
    }

    public record Statistics(long minNanos, double averageNanos, long maxNanos, long medianNanos, long p95Nanos, long p99Nanos, long hits, int samples) {
    }

    public record Summary(long minNanos, double averageNanos, long maxNanos) {
    }

    public record Producer(long id, String name, long discardedSpans, List<ProfilerSource> sources, List<Sample> samples) {
        public int sampleCount() {
            return this.samples.size();
        }

        public boolean complete(int sample) {
            return this.samples.get(sample).complete();
        }

        public long nanos(int sample, ProfilerSource source) {
            int index = this.sources.indexOf(source);
            return index < 0 ? 0 : this.samples.get(sample).nanos()[index];
        }

        /** Over the complete ticks: per-tick time spread (nearest-rank percentiles), total hits and the number of ticks. */
        public Statistics statistics(ProfilerSource source) {
            int index = this.sources.indexOf(source);
            List<Sample> complete = this.samples.stream().filter(Sample::complete).toList();
            if (index < 0 || complete.isEmpty()) return new Statistics(0, 0, 0, 0, 0, 0, 0, 0);
            long[] values = complete.stream().mapToLong(sample -> sample.nanos()[index]).sorted().toArray();
            long hits = complete.stream().mapToLong(sample -> sample.hits()[index]).sum();
            return new Statistics(values[0], Arrays.stream(values).average().orElse(0), values[values.length - 1],
                    rank(values, 50), rank(values, 95), rank(values, 99), hits, values.length);
        }

        public Summary summary(ProfilerSource source) {
            Statistics statistics = statistics(source);
            return new Summary(statistics.minNanos(), statistics.averageNanos(), statistics.maxNanos());
        }

        private static long rank(long[] sorted, int percent) {
            return sorted[Math.max(0, (int) Math.ceil(percent / 100.0 * sorted.length) - 1)];
        }
    }

    private static void write(ByteBuf buffer, ProfilerWindowSnapshot snapshot) {
        ByteBufCodecs.VAR_INT.encode(buffer, snapshot.sources.size());
        snapshot.sources.forEach(source -> ByteBufCodecs.STRING_UTF8.encode(buffer, source.id()));
        ByteBufCodecs.VAR_LONG.encode(buffer, snapshot.droppedBatches);
        ByteBufCodecs.VAR_INT.encode(buffer, snapshot.producers.size());
        for (Producer producer : snapshot.producers) {
            ByteBufCodecs.VAR_LONG.encode(buffer, producer.id());
            ByteBufCodecs.STRING_UTF8.encode(buffer, producer.name());
            ByteBufCodecs.VAR_LONG.encode(buffer, producer.discardedSpans());
            ByteBufCodecs.VAR_INT.encode(buffer, producer.sampleCount());
            for (Sample sample : producer.samples()) {
                buffer.writeBoolean(sample.complete());
                for (ProfilerSource source : snapshot.sources) {
                    int index = producer.sources().indexOf(source);
                    ByteBufCodecs.VAR_LONG.encode(buffer, index < 0 ? 0 : sample.nanos()[index]);
                    ByteBufCodecs.VAR_INT.encode(buffer, index < 0 ? 0 : sample.hits()[index]);
                }
            }
        }
    }

    private static ProfilerWindowSnapshot read(ByteBuf buffer) {
        List<ProfilerSource> sources = new ArrayList<>();
        for (int i = ByteBufCodecs.VAR_INT.decode(buffer); i > 0; i--) {
            String id = ByteBufCodecs.STRING_UTF8.decode(buffer);
            sources.add(ProfilerSource.find(id).orElseGet(() -> new ProfilerSource(id.substring(0, id.indexOf(':')), id.substring(id.indexOf(':') + 1), null)));
        }
        long dropped = ByteBufCodecs.VAR_LONG.decode(buffer);
        List<Producer> producers = new ArrayList<>();
        for (int i = ByteBufCodecs.VAR_INT.decode(buffer); i > 0; i--) {
            long id = ByteBufCodecs.VAR_LONG.decode(buffer);
            String name = ByteBufCodecs.STRING_UTF8.decode(buffer);
            long discarded = ByteBufCodecs.VAR_LONG.decode(buffer);
            List<Sample> samples = new ArrayList<>();
            for (int j = ByteBufCodecs.VAR_INT.decode(buffer); j > 0; j--) {
                boolean complete = buffer.readBoolean();
                long[] nanos = new long[sources.size()];
                int[] hits = new int[sources.size()];
                for (int k = 0; k < sources.size(); k++) {
                    nanos[k] = ByteBufCodecs.VAR_LONG.decode(buffer);
                    hits[k] = ByteBufCodecs.VAR_INT.decode(buffer);
                }
                samples.add(new Sample(complete, nanos, hits));
            }
            producers.add(new Producer(id, name, discarded, sources, samples));
        }
        return new ProfilerWindowSnapshot(producers, sources, dropped);
    }
}
