/*
 * Leases reusable offscreen targets keyed by a key together with their byte size, while holding
 * the total retained bytes under a budget and the number of entries under a capacity. acquire
 * first reuses an idle exact match. Otherwise it evicts the least recently returned idle entries
 * until the new target fits, then calls the factory. endFrame advances a frame counter and closes
 * entries that have stayed idle for IDLE_FRAMES frames. The busy flag turns re-entrant calls from
 * a factory or a close-failure callback into a null result or a no-op, and closed is checked again
 * after each callback.
 */
package com.fenvonex.mxt.render.effect;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

/**
 * Bounded lease/reuse policy for offscreen effect targets.
 */
public final class EffectTargetPool<K, T extends AutoCloseable> implements AutoCloseable {
    /**
     * Number of endFrame calls an unborrowed entry may sit unused before endFrame closes it.
     */
    private static final int IDLE_FRAMES = 120;

    private final long budget;
    private final int capacity;
    private final Consumer<Exception> closeFailure;
    private final List<Entry> entries = new ArrayList<>();
    private long bytes;
    private long frame;
    private boolean busy;
    private boolean closed;

    /** Creates a bounded pool with an explicit close policy for discarded targets. */
    public EffectTargetPool(long budget, int capacity, Consumer<Exception> closeFailure) {
        if (budget < 0 || capacity < 1) throw new IllegalArgumentException("Invalid effect target pool limits");
        this.budget = budget;
        this.capacity = capacity;
        this.closeFailure = Objects.requireNonNull(closeFailure);
    }

    /** Rejects impossible sizes, reuses an exact key, then evicts only unborrowed targets. */
    public @Nullable Lease acquire(K key, long bytes, Supplier<T> factory) {
        // A request larger than the whole budget can never fit, so it fails before any eviction
        // happens. busy rejects calls made from inside a factory or close callback.
        if (this.closed || this.busy || bytes <= 0 || bytes > this.budget) return null;
        this.busy = true;
        try {
            for (Entry entry : this.entries) {
                // Reuse needs an idle entry with the same byte size and an equal key, so equal
                // keys recorded with different sizes never share a target.
                if (entry.borrowed || entry.bytes != bytes || !entry.key.equals(key)) continue;
                entry.borrowed = true;
                return new Lease(entry);
            }

            // Capacity counts borrowed entries too. The byte check subtracts rather than adds to
            // avoid overflow. For example, with a budget of 100, 80 bytes retained and a 30-byte
            // request, 30 > 20, so the oldest idle entry is evicted.
            while (this.entries.size() >= this.capacity || bytes > this.budget - this.bytes) {
                Entry oldest = null;
                for (Entry entry : this.entries) {
                    if (!entry.borrowed && (oldest == null || entry.lastUsed < oldest.lastUsed)) oldest = entry;
                }
                // When every entry is borrowed, nothing can be evicted and the request fails
                // without calling the factory.
                if (oldest == null) return null;
                this.remove(oldest);
                // closeFailure runs during removal and may have closed the pool.
                if (this.closed) return null;
            }

            T value = Objects.requireNonNull(factory.get());
            // The factory may have closed the pool, so the new value is closed instead of being
            // stored.
            if (this.closed) {
                this.discard(value);
                return null;
            }

            Entry entry = new Entry(key, bytes, value);
            this.entries.add(entry);
            this.bytes += bytes;
            return new Lease(entry);
        } finally {
            this.busy = false;
        }
    }

    /** Reports retained bytes. */
    public long bytes() {
        return this.bytes;
    }

    /** Advances idle time and closes returned targets that stayed idle too long. */
    public void endFrame() {
        if (this.closed || this.busy) return;
        // The frame advances before the check. A target returned at frame 5 is removed by the
        // endFrame call that moves the frame to 125.
        this.frame++;
        this.busy = true;
        try {
            // Iterates over a copy because remove changes the list.
            for (Entry entry : List.copyOf(this.entries)) {
                if (this.closed) return;
                if (!entry.borrowed && this.frame - entry.lastUsed >= IDLE_FRAMES) this.remove(entry);
            }
        } finally {
            this.busy = false;
        }
    }

    private void remove(Entry entry) {
        this.entries.remove(entry);
        this.bytes -= entry.bytes;
        T value = entry.value;
        // Clearing value makes a lease that still holds this entry, after pool close, return null
        // from get.
        entry.value = null;
        if (value != null) this.discard(value);
    }

    private void discard(T value) {
        try {
            value.close();
        } catch (Exception exception) {
            this.closeFailure.accept(exception);
        }
    }

    @Override
    public void close() {
        if (this.closed) return;
        // Closing also removes borrowed entries, so their outstanding leases then return null from
        // get.
        this.closed = true;
        while (!this.entries.isEmpty()) this.remove(this.entries.getLast());
    }

    /**
     * Represents possession of one reusable target. Its value must not be read after close.
     */
    public final class Lease implements AutoCloseable {
        private @Nullable Entry entry;

        private Lease(@Nullable Entry entry) {
            this.entry = entry;
        }

        /** Returns the leased value, or null after the lease has been returned. */
        public @Nullable T get() {
            return this.entry == null ? null : this.entry.value;
        }

        @Override
        public void close() {
            Entry previous = this.entry;
            this.entry = null;
            if (previous == null) return;
            // Returning stamps the current frame, which drives both the least-recently-used
            // eviction order and idle expiry. A second close does nothing because entry was
            // already cleared.
            previous.lastUsed = EffectTargetPool.this.frame;
            previous.borrowed = false;
        }
    }

    private final class Entry {
        private final K key;
        private final long bytes;
        private @Nullable T value;
        /**
         * A new entry is already borrowed by the lease that created it.
         */
        private boolean borrowed = true;
        private long lastUsed = EffectTargetPool.this.frame;

        private Entry(K key, long bytes, @Nullable T value) {
            this.key = key;
            this.bytes = bytes;
            this.value = value;
        }
    }
}
