// Stand-in for the framework's TickDispatcher: repeating tasks by key on a tick clock. Each tick runs the due tasks, earliest
// first, up to the execution limit; a task that throws is reported and stays scheduled.
package com.fenvonex.saturn.util.dispatcher;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class TickDispatcher<K> {
    private final Map<K, Task> tasks = new LinkedHashMap<>();
    private final long seed;
    private long tick;
    private TickExecutionLimit limit;

    public TickDispatcher(long tick, long seed) {
        this(tick, seed, TickExecutionLimit.UNLIMITED);
    }

    public TickDispatcher(long tick, long seed, TickExecutionLimit limit) {
        this.tick = tick;
        this.seed = seed;
        this.limit = limit;
    }

    /** The first run falls within one interval, at a phase the seed and key pick, so keys spread out. */
    public void schedule(K key, TickInterval interval, Runnable task) {
        long phase = Math.floorMod(Objects.hashCode(key) * 31L + this.seed, (long) interval.ticks());
        this.tasks.put(key, new Task(interval, task, this.tick + 1 + phase));
    }

    public void reschedule(K key, long delay) {
        Task task = this.tasks.get(key);
        if (task != null) task.due = this.tick + delay;
    }

    public void cancel(K key) {
        this.tasks.remove(key);
    }

    public long currentTick() {
        return this.tick;
    }

    /** Moves the clock; going back keeps each task's remaining wait. */
    public void advanceTo(long now) {
        if (now < this.tick) for (Task task : this.tasks.values()) task.due -= this.tick - now;
        this.tick = now;
    }

    public Report<K> tick(long now) {
        advanceTo(now);
        List<Map.Entry<K, Task>> due = new ArrayList<>();
        for (Map.Entry<K, Task> entry : this.tasks.entrySet()) if (entry.getValue().due <= now) due.add(entry);
        due.sort(Comparator.comparingLong(entry -> entry.getValue().due));
        int budget = this.limit.budget(this.tasks.size());
        List<Failure<K>> failures = new ArrayList<>();
        int executed = 0;
        for (Map.Entry<K, Task> entry : due) {
            if (executed >= budget) break;
            Task task = entry.getValue();
            if (this.tasks.get(entry.getKey()) != task) continue;
            task.due = now + task.interval.ticks();
            executed++;
            try {
                task.runnable.run();
            } catch (RuntimeException exception) {
                failures.add(new Failure<>(entry.getKey(), exception));
            }
        }
        return new Report<>(List.copyOf(failures), executed, due.size() - executed);
    }

    public void clear() {
        this.tasks.clear();
    }

    public void setExecutionLimit(TickExecutionLimit limit) {
        this.limit = limit;
    }

    private static final class Task {
        private final TickInterval interval;
        private final Runnable runnable;
        private long due;

        private Task(TickInterval interval, Runnable runnable, long due) {
            this.interval = interval;
            this.runnable = runnable;
            this.due = due;
        }
    }

    public record Report<K>(List<Failure<K>> failures, int executed, int deferred) {
    }

    public record Failure<K>(K key, Throwable exception) {
    }
}
