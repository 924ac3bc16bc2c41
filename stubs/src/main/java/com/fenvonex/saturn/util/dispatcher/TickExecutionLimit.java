// Stand-in for the framework's TickExecutionLimit: how many due tasks one tick may run; the rest wait for the next tick.
package com.fenvonex.saturn.util.dispatcher;

public record TickExecutionLimit(int minimum, int spread) {
    public static final TickExecutionLimit UNLIMITED = new TickExecutionLimit(Integer.MAX_VALUE, 1);

    /** At least minimum a tick, and enough to run every scheduled task once within spread ticks. */
    public static TickExecutionLimit adaptive(int minimum, int spread) {
        return new TickExecutionLimit(Math.max(1, minimum), Math.max(1, spread));
    }

    public int budget(int scheduled) {
        return Math.max(this.minimum, (scheduled + this.spread - 1) / this.spread);
    }
}
