/*
 * Describes how a rift looks: a style name, two integer colours, and numeric animation, glow,
 * particle and texture-mapping settings. Its codec fills each missing field with the same value
 * that DEFAULT uses. It limits each number to a fixed range and accepts only the styles "rift" and
 * "portal".
 */
package com.fenvonex.mxt.data.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.DoubleStream;

public record RiftAppearance(
        String style,
        int color,
        int edgeColor,
        double speed,
        double edgeWidth,
        double glow,
        double particles,
        double textureScale,
        double textureRotation,
        double textureU,
        double textureV
) {
    /**
     * Every value here matches the matching optionalFieldOf default below. An empty object
     * therefore decodes to a record equal to DEFAULT.
     */
    public static final RiftAppearance DEFAULT = new RiftAppearance(
            "rift", 0xffffffff, 0xffffffff, 1.0, 0.06, 0.2, 0.1, 1.0, 0.0, 0.0, 0.0
    );
    /**
     * Codec.validate runs on both decode and encode, so an out-of-range or unknown-style record
     * also fails to serialise. For example, a speed of 12 falls outside 0–10 and is rejected, and
     * style "beam" fails the second check.
     */
    public static final Codec<RiftAppearance> CODEC = RecordCodecBuilder.<RiftAppearance>create(i -> i.group(
            Codec.STRING.optionalFieldOf("style", "rift").forGetter(RiftAppearance::style),
            Codec.INT.optionalFieldOf("color", 0xffffffff).forGetter(RiftAppearance::color),
            Codec.INT.optionalFieldOf("edge_color", 0xffffffff).forGetter(RiftAppearance::edgeColor),
            Codec.doubleRange(0.0, 10.0).optionalFieldOf("speed", 1.0).forGetter(RiftAppearance::speed),
            Codec.doubleRange(0.0, 0.5).optionalFieldOf("edge_width", 0.06).forGetter(RiftAppearance::edgeWidth),
            Codec.doubleRange(0.0, 1.0).optionalFieldOf("glow", 0.2).forGetter(RiftAppearance::glow),
            Codec.doubleRange(0.0, 1.0).optionalFieldOf("particles", 0.1).forGetter(RiftAppearance::particles),
            Codec.doubleRange(0.01, 100.0).optionalFieldOf("texture_scale", 1.0).forGetter(RiftAppearance::textureScale),
            Codec.doubleRange(-360.0, 360.0).optionalFieldOf("texture_rotation", 0.0).forGetter(RiftAppearance::textureRotation),
            Codec.doubleRange(-1024.0, 1024.0).optionalFieldOf("texture_u", 0.0).forGetter(RiftAppearance::textureU),
            Codec.doubleRange(-1024.0, 1024.0).optionalFieldOf("texture_v", 0.0).forGetter(RiftAppearance::textureV)
    ).apply(i, RiftAppearance::new)).validate(value -> DoubleStream.of(value.speed, value.edgeWidth, value.glow, value.particles, value.textureScale, value.textureRotation, value.textureU, value.textureV).allMatch(Double::isFinite)
            ? DataResult.success(value) : DataResult.error(() -> "Non-finite rift appearance"))
            .validate(value -> !"rift".equals(value.style) && !"portal".equals(value.style)
                    ? DataResult.error(() -> "Unknown rift style") : DataResult.success(value));
}
