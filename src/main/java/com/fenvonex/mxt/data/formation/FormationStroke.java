package com.fenvonex.mxt.data.formation;

import com.fenvonex.mxt.registry.MxtRegistries;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.function.Function;

import net.minecraft.util.ARGB;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.phys.Vec2;

/**
 * One stroke of a formation's drawing.
 *
 * <p>{@code start} and {@code end} mark the part of the drawing's progress
 * over which this stroke is drawn. A stroke is drawn in one colour, or a
 * {@link Gradient} painted along it.
 */
public sealed interface FormationStroke permits FormationStroke.Polyline, FormationStroke.Circle {
    /**
     * The "type" key is looked up in the stroke type registry. Each shape's codec() must return
     * the MapCodec registered for it.
     */
    Codec<FormationStroke> CODEC = MxtRegistries.FORMATION_STROKE_TYPE.byNameCodec().dispatch("type", FormationStroke::codec, Function.identity());
    int MAX_POINTS = 4096;
    /**
     * Also the upper bound on a stroke's spacing.
     */
    double MAX_RADIUS = 64.0;

    MapCodec<? extends FormationStroke> codec();

    /** The settings every stroke carries whatever its shape. */
    Common common();

    /** The one colour, or the gradient painted along the stroke. */
    default Either<Integer, Gradient> color() {
        return this.common().color();
    }

    /** The size of one brushstroke, 2 by default. */
    default float size() {
        return this.common().size();
    }

    /** Blocks between two neighbouring brushstrokes, 0.33 by default. */
    default double spacing() {
        return this.common().spacing();
    }

    /** Where the stroke starts drawing, 0 by default. */
    default double start() {
        return this.common().start();
    }

    /** Where the stroke is fully drawn, 1 by default. */
    default double end() {
        return this.common().end();
    }

    /** The stroke's length in blocks. */
    double length();

    /**
     * The colour at {@code along}, a 0-1 fraction of the way along the
     * whole stroke: the one colour, or the gradient's colour there.
     */
    default int colorAt(double along) {
        // A single colour is returned whatever along is.
        return this.color().map(Function.identity(), gradient -> gradient.colorAt(along));
    }

    /**
     * Everything every stroke carries whatever its shape. {@code start} and
     * {@code end} are fractions between 0 and 1, with {@code end} above
     * {@code start}; {@code color} is one colour or a {@link Gradient}.
     */
    record Common(
            Either<Integer, Gradient> color, float size, double spacing,
            double start, double end
    ) {
        public static final float DEFAULT_SIZE = 2F;
        public static final double DEFAULT_SPACING = 0.33;
        /**
         * end must be strictly above start, so start 0.5 with end 0.5 is rejected.
         */
        public static final MapCodec<Common> CODEC = RecordCodecBuilder.<Common>mapCodec(i -> i.group(
                Codec.either(ExtraCodecs.STRING_RGB_COLOR, Gradient.CODEC).fieldOf("color").forGetter(Common::color),
                Codec.floatRange(0.01F, 4F).optionalFieldOf("size", DEFAULT_SIZE).forGetter(Common::size),
                Codec.doubleRange(0.01, MAX_RADIUS).optionalFieldOf("spacing", DEFAULT_SPACING).forGetter(Common::spacing),
                Codec.doubleRange(0, 1).optionalFieldOf("start", 0D).forGetter(Common::start),
                Codec.doubleRange(0, 1).optionalFieldOf("end", 1D).forGetter(Common::end)
        ).apply(i, Common::new)).validate(Common::validate);

        public Common {
            // ARGB.transparent clears the alpha byte. Single colours then share the RGB-only form
            // of gradient stops and blends.
            color = color.mapLeft(ARGB::transparent);
        }

        private static DataResult<Common> validate(Common common) {
            // Equal values fail as well, because a stroke needs a non-empty range to be drawn
            // over.
            return common.end() > common.start() ? DataResult.success(common) :
                    DataResult.error(() -> "A stroke has to be drawn after it starts: `end` above `start`");
        }
    }

    /**
     * A line through a list of points.
     *
     * @param common the colour, size, spacing and range every stroke carries
     * @param points the points the line runs through, 2-4096 of them
     */
    record Polyline(Common common, List<Vec2> points) implements FormationStroke {
        /**
         * Fewer than 2 or more than MAX_POINTS points fail to decode.
         */
        public static final MapCodec<Polyline> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                FormationStroke.Common.CODEC.forGetter(Polyline::common),
                Vec2.CODEC.listOf(2, MAX_POINTS).fieldOf("points").forGetter(Polyline::points)
        ).apply(i, Polyline::new));

        public Polyline {
            // The point list can't change through the record afterwards. List.copyOf also rejects
            // null elements.
            points = List.copyOf(points);
        }

        @Override
        public MapCodec<Polyline> codec() {
            return CODEC;
        }

        @Override
        public double length() {
            // Sums the straight segments. (0,0) to (3,4) to (3,10) gives 5 + 6 = 11. A repeated
            // point adds 0.
            double total = 0;
            for (int i = 1; i < this.points.size(); i++) {
                Vec2 a = this.points.get(i - 1), b = this.points.get(i);
                total += Math.hypot(b.x - a.x, b.y - a.y);
            }
            return total;
        }
    }

    /**
     * A ring.
     *
     * @param common     the colour, size, spacing and range every stroke carries
     * @param center     the ring's centre
     * @param radius     the ring's radius, in blocks
     * @param startAngle where the ring starts drawing, in degrees
     */
    record Circle(Common common, Vec2 center, double radius, double startAngle) implements FormationStroke {
        /**
         * The radius lower bound keeps length() above zero. start_angle may be given from -360 to
         * 360 degrees.
         */
        public static final MapCodec<Circle> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                FormationStroke.Common.CODEC.forGetter(Circle::common),
                Vec2.CODEC.optionalFieldOf("center", Vec2.ZERO).forGetter(Circle::center),
                Codec.doubleRange(1E-6, MAX_RADIUS).fieldOf("radius").forGetter(Circle::radius),
                Codec.doubleRange(-360, 360).optionalFieldOf("start_angle", 0D).forGetter(Circle::startAngle)
        ).apply(i, Circle::new));

        @Override
        public MapCodec<Circle> codec() {
            return CODEC;
        }

        @Override
        public double length() {
            // A radius of 2 gives about 12.57 blocks.
            return 2 * Math.PI * this.radius;
        }
    }

    /**
     * A colour gradient along a stroke. {@code stops} are in order of
     * {@code at}, each a 0-1 fraction of the stroke and the colour found
     * there; colours between two stops blend linearly.
     */
    record Gradient(List<Stop> stops) {
        public static final int MAX_STOPS = 16;
        /**
         * Between 2 and 16 stops. The validation allows equal neighbouring `at` values but not
         * falling ones.
         */
        public static final Codec<Gradient> CODEC = Stop.CODEC.listOf(2, MAX_STOPS)
                .xmap(Gradient::new, Gradient::stops).validate(Gradient::inOrder);

        /** The colour found {@code at} a 0-1 fraction of the way along the whole stroke. */
        public int colorAt(double at) {
            List<Stop> stops = this.stops;
            // At or before the first stop, its colour is used unblended.
            if (at <= stops.getFirst().at()) return stops.getFirst().color();
            for (int i = 1; i < stops.size(); i++) {
                Stop left = stops.get(i - 1), right = stops.get(i);
                // Blends between the first stop at or past `at` and the one before it. With stops
                // at 0 and 1, an `at` of 0.25 blends a quarter of the way.
                if (at <= right.at()) {
                    double span = right.at() - left.at();
                    return blend(left.color(), right.color(), span <= 0 ? 0 : (at - left.at()) / span);
                }
            }
            // Past the last stop, its colour is used unblended.
            return stops.getLast().color();
        }

        private static DataResult<Gradient> inOrder(Gradient gradient) {
            List<Stop> stops = gradient.stops();
            // Only a decrease fails, so stops sharing the same `at` are accepted.
            for (int i = 1; i < stops.size(); i++)
                if (stops.get(i).at() < stops.get(i - 1).at())
                    return DataResult.error(() -> "A gradient's stops have to be written in order of `at`");
            return DataResult.success(gradient);
        }

        private static int blend(int a, int b, double t) {
            // Only red, green and blue are blended, so the result's alpha is always zero.
            return channel(a, b, 16, t) | channel(a, b, 8, t) | channel(a, b, 0, t);
        }

        private static int channel(int a, int b, int shift, double t) {
            int from = (a >> shift) & 0xFF, to = (b >> shift) & 0xFF;
            // Rounds per channel. 0x00 to 0xFF at t 0.5 gives 127.5, rounded to 128.
            return (int) Math.round(from + (to - from) * t) << shift;
        }
    }

    /** One gradient stop: its position along the stroke, and the colour there. */
    record Stop(double at, int color) {
        public static final Codec<Stop> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).fieldOf("at").forGetter(Stop::at),
                ExtraCodecs.STRING_RGB_COLOR.fieldOf("color").forGetter(Stop::color)
        ).apply(i, Stop::new));

        public Stop {
            // Cleared the same way as a stroke's single colour.
            color = ARGB.transparent(color);
        }
    }
}
