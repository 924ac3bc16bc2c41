package com.fenvonex.mxt.data.formation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/**
 * Shared timing rules for formation actions: intervals must be whole
 * multiples of {@link #BEAT} ticks.
 */
public final class FormationIntervals {
    /** The grid, in ticks, every formation action interval lands on. */
    public static final int BEAT = 10;
    /** The period, in ticks, checked by {@link #periodDue(long)}. */
    public static final int PERIOD = 20;
    /** The largest allowed interval, in ticks. */
    public static final int MAX_TICKS = 24_000;

    /** An interval in ticks, within range and a multiple of {@link #BEAT}. */
    public static final Codec<Integer> CODEC = Codec.intRange(BEAT, MAX_TICKS)
            .validate(FormationIntervals::onBeat);

    /** True once {@code gameTime} lands on an interval of {@code intervalTicks}. */
    public static boolean due(int intervalTicks, long gameTime) {
        // intervalTicks must not be zero, or the remainder throws. Decoded intervals are at least
        // BEAT. An interval of 20 is due at 0, 20, 40 and so on.
        return gameTime % intervalTicks == 0L;
    }

    /** True when {@code gameTime} lands on the {@link #BEAT} grid. */
    public static boolean beatDue(long gameTime) {
        return gameTime % BEAT == 0L;
    }

    /** True when {@code gameTime} lands on a {@link #PERIOD}. */
    public static boolean periodDue(long gameTime) {
        return gameTime % PERIOD == 0L;
    }

    private static DataResult<Integer> onBeat(int ticks) {
        // 30 passes and 25 is rejected.
        return ticks % BEAT == 0 ? DataResult.success(ticks) :
                DataResult.error(() -> "A formation module interval must be a multiple of " + BEAT + " ticks: " + ticks);
    }

    /**
     * Holds only constants and static helpers, so it is never instantiated.
     */
    private FormationIntervals() {
    }
}
