package com.fenvonex.mxt.data.formation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;

/**
 * A formation's draw-in animation told as data: when it was raised, how far
 * it has drawn in, and how long the finished figure is held.
 *
 * @param raisedAt    the tick the formation was raised
 * @param drawn       draw-in progress, 0 to 1
 * @param drawInTicks ticks of draw-in still left; zero once fully drawn
 * @param holdTicks   ticks the drawn figure is held
 */
public record FormationDrawIn(long raisedAt, float drawn, int drawInTicks, int holdTicks) {
    /** Shortest hold, in ticks. */
    private static final int MIN_HOLD = 30;
    /** Longest hold, in ticks. */
    private static final int MAX_HOLD = 200;
    /** Hold lasts this many action intervals. */
    private static final int HOLD_INTERVALS = 2;

    /**
     * Bounds match at(): holdTicks never exceeds MAX_HOLD after clamping, and draw-in ticks stay
     * within the largest interval length.
     */
    public static final Codec<FormationDrawIn> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.LONG.fieldOf("raised_at").forGetter(FormationDrawIn::raisedAt),
            Codec.floatRange(0F, 1F).fieldOf("drawn").forGetter(FormationDrawIn::drawn),
            Codec.intRange(0, FormationIntervals.MAX_TICKS).fieldOf("draw_in_ticks").forGetter(FormationDrawIn::drawInTicks),
            Codec.intRange(0, MAX_HOLD).fieldOf("hold_ticks").forGetter(FormationDrawIn::holdTicks)
    ).apply(i, FormationDrawIn::new));

    /**
     * Fields are written and read in this order, which must match the record's component order.
     */
    public static final StreamCodec<ByteBuf, FormationDrawIn> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, FormationDrawIn::raisedAt,
            ByteBufCodecs.FLOAT, FormationDrawIn::drawn,
            ByteBufCodecs.VAR_INT, FormationDrawIn::drawInTicks,
            ByteBufCodecs.VAR_INT, FormationDrawIn::holdTicks,
            FormationDrawIn::new
    );

    /**
     * Sample the animation at the given game time.
     *
     * @param raisedAt      the tick the formation was raised
     * @param gameTime      the world's game time
     * @param durationTicks how long the draw-in takes
     * @param intervalTicks the formation action's interval
     */
    public static FormationDrawIn at(long raisedAt, long gameTime, int durationTicks, int intervalTicks) {
        // Hold is two intervals, kept between 30 and 200 ticks. Widening to long first stops the
        // multiply from overflowing. Interval 10 gives 20, raised to 30. Interval 20 gives 40.
        // Interval 150 gives 300, cut to 200.
        long hold = Mth.clamp((long) HOLD_INTERVALS * intervalTicks, MIN_HOLD, MAX_HOLD);
        // A zero or negative duration means the figure appears fully drawn at once, with nothing
        // left to draw.
        if (durationTicks <= 0) return new FormationDrawIn(raisedAt, 1F, 0, (int) hold);
        // A game time earlier than raisedAt counts as not started rather than as negative
        // progress.
        long elapsed = Math.max(0L, gameTime - raisedAt);
        // Duration 40 with 10 ticks elapsed gives 0.25. Anything past 40 stays at 1.
        float drawn = Mth.clamp((float) elapsed / durationTicks, 0F, 1F);
        // Clamping to 0..durationTicks keeps the int cast exact. Duration 40 with 10 elapsed
        // leaves 30.
        long left = Mth.clamp(durationTicks - elapsed, 0L, durationTicks);
        return new FormationDrawIn(raisedAt, drawn, (int) left, (int) hold);
    }
}
