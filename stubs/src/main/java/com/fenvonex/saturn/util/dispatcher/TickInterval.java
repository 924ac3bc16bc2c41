// Stand-in for the framework's TickInterval: how many ticks lie between two runs of a scheduled task.
package com.fenvonex.saturn.util.dispatcher;

public record TickInterval(int ticks) {
    public TickInterval {
        if (ticks < 1) throw new IllegalArgumentException("Tick interval must be positive: " + ticks);
    }

    public static TickInterval fixed(int ticks) {
        return new TickInterval(ticks);
    }
}
