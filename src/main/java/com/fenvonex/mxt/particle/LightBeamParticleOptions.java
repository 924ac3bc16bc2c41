/*
 * Holds the settings of a vertical light beam particle: a column offset in x and z, a y span,
 * strand width, flow direction and speed, lifetime, a spread switch with radius and density, end
 * effects, fill and glow. The map codec reads named optional fields with defaults and ranges. The
 * stream codec writes twelve values, folding the flow direction and four switches into one flag
 * integer. Both codecs and both shorter constructors end in the compact constructor, which rejects
 * non-finite and out-of-order values. The helper methods derive how far the beam reaches sideways
 * and build an AABB around a given centre.
 */
package com.fenvonex.mxt.particle;

import com.fenvonex.mxt.registry.MxtParticleTypes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.NonNull;

/**
 * x, z, yMin and yMax are offsets that bounds adds to the centre it is given, not absolute
 * positions.
 */
public record LightBeamParticleOptions(int color,
                                       float x,
                                       float z,
                                       float yMin,
                                       float yMax,
                                       float width,
                                       FlowDirection flowDirection,
                                       float flowSpeed,
                                       int lifetime,
                                       boolean spread,
                                       float radius,
                                       float density,
                                       boolean bottomEffect,
                                       boolean topEffect,
                                       boolean filled,
                                       boolean glow) implements ParticleOptions {
    /**
     * Defaults for the map codec's optional fields; the shorter constructors supply their own
     * defaults for the switches.
     */
    public static final int DEFAULT_COLOR = 0xFFFFE8A8;
    public static final float DEFAULT_WIDTH = 0.18F;
    public static final float DEFAULT_RADIUS = 0.5F;
    public static final float DEFAULT_DENSITY = 16.0F;
    public static final float DEFAULT_FLOW_SPEED = 1.0F;
    public static final int DEFAULT_LIFETIME = 40;
    /**
     * Any key may be omitted and takes the listed default, for example a beam from y 0 to 8
     * flowing up, filled and without glow. The ranges bound single fields only; the rule that
     * y_max exceeds y_min is enforced by the constructor, so input inside every range can still
     * throw when the record is built.
     */
    public static final MapCodec<LightBeamParticleOptions> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            ExtraCodecs.STRING_ARGB_COLOR.optionalFieldOf("color", DEFAULT_COLOR).forGetter(LightBeamParticleOptions::color),
            Codec.floatRange(-4096.0F, 4096.0F).optionalFieldOf("x", 0.0F).forGetter(LightBeamParticleOptions::x),
            Codec.floatRange(-4096.0F, 4096.0F).optionalFieldOf("z", 0.0F).forGetter(LightBeamParticleOptions::z),
            Codec.floatRange(-4096.0F, 4096.0F).optionalFieldOf("y_min", 0.0F).forGetter(LightBeamParticleOptions::yMin),
            Codec.floatRange(-4096.0F, 4096.0F).optionalFieldOf("y_max", 8.0F).forGetter(LightBeamParticleOptions::yMax),
            Codec.floatRange(0.001F, 64.0F).optionalFieldOf("width", DEFAULT_WIDTH).forGetter(LightBeamParticleOptions::width),
            FlowDirection.CODEC.optionalFieldOf("flow_direction", FlowDirection.UP).forGetter(LightBeamParticleOptions::flowDirection),
            Codec.floatRange(0.0F, 100.0F).optionalFieldOf("flow_speed", DEFAULT_FLOW_SPEED).forGetter(LightBeamParticleOptions::flowSpeed),
            Codec.intRange(1, 1200).optionalFieldOf("lifetime", DEFAULT_LIFETIME).forGetter(LightBeamParticleOptions::lifetime),
            Codec.BOOL.optionalFieldOf("spread", false).forGetter(LightBeamParticleOptions::spread),
            Codec.floatRange(0.001F, 64.0F).optionalFieldOf("radius", DEFAULT_RADIUS).forGetter(LightBeamParticleOptions::radius),
            Codec.floatRange(0.001F, 1024.0F).optionalFieldOf("density", DEFAULT_DENSITY).forGetter(LightBeamParticleOptions::density),
            Codec.BOOL.optionalFieldOf("bottom_effect", false).forGetter(LightBeamParticleOptions::bottomEffect),
            Codec.BOOL.optionalFieldOf("top_effect", false).forGetter(LightBeamParticleOptions::topEffect),
            Codec.BOOL.optionalFieldOf("filled", true).forGetter(LightBeamParticleOptions::filled),
            Codec.BOOL.optionalFieldOf("glow", false).forGetter(LightBeamParticleOptions::glow)
    ).apply(instance, (color, x, z, yMin, yMax, width, flowDirection, flowSpeed, lifetime, spread, radius, density, bottomEffect, topEffect, filled, glow) -> new LightBeamParticleOptions(
            color,
            x,
            z,
            yMin,
            yMax,
            width,
            flowDirection,
            flowSpeed,
            lifetime,
            spread,
            radius,
            density,
            bottomEffect,
            topEffect,
            filled,
            glow
    )));
    /**
     * Sends twelve values rather than sixteen: the flag word and lifetime go as var-ints, spread
     * as a boolean, the rest as fixed ints and floats. No ranges are checked here, so received
     * values meet only the constructor's checks. Flag example: UP with top effect and filled gives
     * 1 | 4 | 8 = 13, which decodes back as UP, no bottom effect, top effect, filled, no glow;
     * DOWN just leaves the 1 bit clear.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LightBeamParticleOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT,
            LightBeamParticleOptions::color,
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::x,
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::z,
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::yMin,
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::yMax,
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::width,
            ByteBufCodecs.VAR_INT,
            // Flow direction and the boolean switches packed as bit flags
            options -> (options.flowDirection() == FlowDirection.UP ? 1 : 0)
                    | (options.bottomEffect() ? 2 : 0)
                    | (options.topEffect() ? 4 : 0)
                    | (options.filled() ? 8 : 0)
                    | (options.glow() ? 16 : 0),
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::flowSpeed,
            ByteBufCodecs.VAR_INT,
            LightBeamParticleOptions::lifetime,
            ByteBufCodecs.BOOL,
            LightBeamParticleOptions::spread,
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::radius,
            ByteBufCodecs.FLOAT,
            LightBeamParticleOptions::density,
            (color, x, z, yMin, yMax, width, flags, flowSpeed, lifetime, spread, radius, density) -> new LightBeamParticleOptions(
                    color,
                    x,
                    z,
                    yMin,
                    yMax,
                    width,
                    (flags & 1) != 0 ? FlowDirection.UP : FlowDirection.DOWN,
                    flowSpeed,
                    lifetime,
                    spread,
                    radius,
                    density,
                    (flags & 2) != 0,
                    (flags & 4) != 0,
                    (flags & 8) != 0,
                    (flags & 16) != 0
            )
    );

    /**
     * Leaves filled on and glow off, matching the map codec's defaults.
     */
    public LightBeamParticleOptions(int color,
                                    float x,
                                    float z,
                                    float yMin,
                                    float yMax,
                                    float width,
                                    FlowDirection flowDirection,
                                    float flowSpeed,
                                    int lifetime,
                                    boolean spread,
                                    float radius,
                                    float density,
                                    boolean bottomEffect,
                                    boolean topEffect) {
        this(color, x, z, yMin, yMax, width, flowDirection, flowSpeed, lifetime, spread, radius, density, bottomEffect, topEffect, true, false);
    }

    /**
     * Delegates through the 14-argument form with both end effects off, so the beam is also filled
     * and not glowing.
     */
    public LightBeamParticleOptions(int color,
                                    float x,
                                    float z,
                                    float yMin,
                                    float yMax,
                                    float width,
                                    FlowDirection flowDirection,
                                    float flowSpeed,
                                    int lifetime,
                                    boolean spread,
                                    float radius,
                                    float density) {
        this(color, x, z, yMin, yMax, width, flowDirection, flowSpeed, lifetime, spread, radius, density, false, false);
    }

    /**
     * Runs for every construction path, decoding included, and throws IllegalArgumentException at
     * the first broken rule.
     */
    public LightBeamParticleOptions {
        // Finiteness is checked first because NaN fails every comparison below, so a NaN width or
        // radius would otherwise pass the positivity checks.
        if (!Float.isFinite(x) || !Float.isFinite(z) || !Float.isFinite(yMin) || !Float.isFinite(yMax) ||
                !Float.isFinite(width) || !Float.isFinite(flowSpeed) || !Float.isFinite(radius) || !Float.isFinite(density)) {
            throw new IllegalArgumentException("Light beam particle coordinates and dimensions must be finite");
        }
        // Equal y_min and y_max are rejected too, so the beam always has some height.
        if (yMax <= yMin) {
            throw new IllegalArgumentException("Light beam particle y_max must be greater than y_min");
        }
        if (width <= 0.0F) {
            throw new IllegalArgumentException("Light beam particle width must be positive");
        }
        if (radius <= 0.0F) {
            throw new IllegalArgumentException("Light beam particle radius must be positive");
        }
        if (density <= 0.0F) {
            throw new IllegalArgumentException("Light beam particle density must be positive");
        }
        // Zero flow speed is allowed; only negative values are refused.
        if (flowSpeed < 0.0F) {
            throw new IllegalArgumentException("Light beam particle flow speed cannot be negative");
        }
        if (lifetime <= 0) {
            throw new IllegalArgumentException("Light beam particle lifetime must be positive");
        }
    }

    @Override
    public @NonNull ParticleType<?> getType() {
        return MxtParticleTypes.LIGHT_BEAM.get();
    }

    /**
     * Sideways extent from the column axis: spread radius plus half a strand, plus terminalReach
     * when either end effect is on. With the defaults, radius 0.5 and width 0.18 give 0.5 + 0.126
     * = 0.626, or 0.626 + 0.75 = 1.376 with an end effect.
     */
    public float renderRadius() {
        return this.radius + this.strandHalfWidth() + (this.bottomEffect || this.topEffect ? this.terminalReach() : 0.0F);
    }

    /**
     * Largest of 0.75, 1.5 times the radius and 4 times the width; for the defaults 0.75, 0.75 and
     * 0.72 give 0.75, while a width of 1 gives 4.
     */
    public float terminalReach() {
        return Math.max(0.75F, Math.max(this.radius * 1.5F, this.width * 4.0F));
    }

    /**
     * Used for the sideways extent and to pad the box below or above the beam when that end's
     * effect is on.
     */
    public float strandHalfWidth() {
        return this.width * 0.7F;
    }

    /**
     * Centres the box on the given point shifted by x and z, with half-extent renderRadius
     * sideways; vertically it spans yMin to yMax, padded only by strandHalfWidth at an end whose
     * effect is on. For centre (10, 64, 10) and defaults without effects it runs from (9.374, 64,
     * 9.374) to (10.626, 72, 10.626).
     */
    public AABB bounds(double centerX, double centerY, double centerZ) {
        double maxRadius = this.renderRadius();
        return new AABB(
                centerX + this.x - maxRadius,
                centerY + this.yMin - (this.bottomEffect ? this.strandHalfWidth() : 0.0F),
                centerZ + this.z - maxRadius,
                centerX + this.x + maxRadius,
                centerY + this.yMax + (this.topEffect ? this.strandHalfWidth() : 0.0F),
                centerZ + this.z + maxRadius
        );
    }

    /**
     * Serialized as "up" or "down"; sign is +1 for UP and -1 for DOWN, and the stream codec
     * carries only whether the value is UP.
     */
    public enum FlowDirection implements StringRepresentable {
        UP("up", 1.0F),
        DOWN("down", -1.0F);

        public static final Codec<FlowDirection> CODEC = StringRepresentable.fromEnum(FlowDirection::values);
        private final String name;
        private final float sign;

        FlowDirection(String name, float sign) {
            this.name = name;
            this.sign = sign;
        }

        @Override
        public @NonNull String getSerializedName() {
            return this.name;
        }

        public float sign() {
            return this.sign;
        }
    }
}
