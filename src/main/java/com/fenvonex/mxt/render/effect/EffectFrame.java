package com.fenvonex.mxt.render.effect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

/**
 * Owns one view's optional depth resource and its bounded draw queue.
 */
public final class EffectFrame<D, R extends AutoCloseable> implements AutoCloseable {
    /**
     * The queue caps at 1024 draws; the 1025th submit returns false.
     */
    private static final int MAX_DRAWS = 1024;

    private final Object view;
    private final long generation;
    private final List<D> draws = new ArrayList<>();
    /**
     * Identity set: the same instance is queued once, but distinct equal draws are all queued.
     */
    private final Set<D> submitted = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Consumer<Exception> closeFailure;
    private @Nullable R resource;
    private boolean depthRequested;
    private boolean captured;
    private boolean drained;
    private boolean closed;

    /** Creates the owner for one view and generation. */
    public EffectFrame(Object view, long generation, Consumer<Exception> closeFailure) {
        this.view = view;
        this.generation = generation;
        this.closeFailure = closeFailure;
    }

    /** Matches only the open owner created for this view identity and generation. */
    public boolean matches(Object view, long generation) {
        return !this.closed && this.view == view && this.generation == generation;
    }

    /** Marks content as requiring the depth resource; fails once the resource has been captured without it. */
    public boolean requestDepth() {
        if (this.closed || this.drained) return false;
        if (this.depthRequested) return true;
        // This check comes after depthRequested, so a request made before capture keeps answering
        // true afterwards.
        if (this.captured) return false;
        this.depthRequested = true;
        return true;
    }

    /** Creates at most one resource, and only when content requested it. */
    public @Nullable R capture(Supplier<@Nullable R> factory) {
        // Runs the factory at most once; later calls return the stored resource, which may be
        // null.
        if (this.closed || this.drained || this.captured) return this.resource;
        this.captured = true;
        if (this.depthRequested) {
            R created = factory.get();
            // The factory may close or drain this frame re-entrantly; the new resource is then
            // closed instead of kept.
            if (this.closed || this.drained) {
                this.discard(created);
            } else {
                this.resource = created;
            }
        }
        return this.resource;
    }

    public @Nullable R resource() {
        return this.closed ? null : this.resource;
    }

    /** Queues a draw once, only while this owner is open, not yet drained and below the queue limit. */
    public boolean submit(D draw) {
        // Once drain starts, submits fail, so a draw queued from inside a consumer is never run.
        if (this.closed || this.drained || this.draws.size() >= MAX_DRAWS || !this.submitted.add(draw)) return false;
        this.draws.add(draw);
        return true;
    }

    /** Drains one consumer snapshot and discards queue nodes even if the consumer fails. */
    public void drain(Consumer<D> consumer) {
        if (this.closed || this.drained) return;
        // Set before consuming, so re-entrant drain or submit calls from the consumer do nothing.
        this.drained = true;
        List<D> pending = List.copyOf(this.draws);
        this.draws.clear();
        try {
            for (D draw : pending) {
                // A close from inside a consumer stops the loop and drops the remaining draws.
                if (this.closed) return;
                consumer.accept(draw);
            }
        } finally {
            // Runs even when the consumer throws, so no queued draw or identity survives the
            // drain.
            this.draws.clear();
            this.submitted.clear();
        }
    }

    @Override
    public void close() {
        if (this.closed) return;
        this.closed = true;
        this.draws.clear();
        this.submitted.clear();
        R previous = this.resource;
        this.resource = null;
        this.discard(previous);
    }

    private void discard(@Nullable R previous) {
        if (previous == null) return;
        try {
            previous.close();
        } catch (Exception exception) {
            this.closeFailure.accept(exception);
        }
    }
}
