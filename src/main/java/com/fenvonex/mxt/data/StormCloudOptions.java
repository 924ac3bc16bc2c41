/*
 * Describes a storm cloud's colors, size and duration, with one codec for data files, one for
 * network buffers, and a method that computes the box the cloud covers. Both codecs, DEFAULT and
 * Appearance.options all build instances through the compact constructor, so any out-of-range
 * value throws. The data codec reads the color and thickness fields through the nested Appearance
 * record, whose keys sit in the same map as radius and lifetime.
 */
package com.fenvonex.mxt.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.phys.AABB;

public record StormCloudOptions(int cloudColor, int lightningColor, float radius, float thickness, int lifetime) {
    public static final float MIN_RADIUS = 0.5F;
    public static final float MAX_RADIUS = 256F;
    public static final Codec<Integer> LIFETIME_CODEC = Codec.intRange(1, 1200);
    public static final Codec<Float> RADIUS_CODEC = Codec.floatRange(MIN_RADIUS, MAX_RADIUS);
    public static final StormCloudOptions DEFAULT = StormCloudOptions.Appearance.DEFAULT.options(16F, 160);
    /**
     * A missing radius falls back to 16 and a missing lifetime to 160. Appearance::options fits
     * apply because its receiver takes the first slot.
     */
    public static final Codec<StormCloudOptions> CODEC = RecordCodecBuilder.create(i -> i.group(StormCloudOptions.Appearance.CODEC.forGetter(o -> new Appearance(o.cloudColor, o.lightningColor, o.thickness)), RADIUS_CODEC.optionalFieldOf("radius", DEFAULT.radius).forGetter(StormCloudOptions::radius), LIFETIME_CODEC.optionalFieldOf("lifetime", DEFAULT.lifetime).forGetter(StormCloudOptions::lifetime)).apply(i, StormCloudOptions.Appearance::options));
    /**
     * Only the constructor's check guards these raw values, so an out-of-range packet fails while
     * decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StormCloudOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, StormCloudOptions::cloudColor,
            ByteBufCodecs.INT, StormCloudOptions::lightningColor,
            ByteBufCodecs.FLOAT, StormCloudOptions::radius,
            ByteBufCodecs.FLOAT, StormCloudOptions::thickness,
            ByteBufCodecs.VAR_INT, StormCloudOptions::lifetime,
            StormCloudOptions::new
    );

    public StormCloudOptions {
        // The negated form also rejects NaN, since every comparison with NaN is false.
        if (!(radius >= MIN_RADIUS && radius <= MAX_RADIUS && thickness >= 0.25F && thickness <= 32F && lifetime >= 1 && lifetime <= 1200))
            throw new IllegalArgumentException("Storm cloud radius, thickness, or lifetime out of range");
    }

    public AABB bounds(double x, double y, double z) {
        double halfHeight = this.thickness * 0.5D;
        // Visible lightning (non-zero alpha) reaches further below the cloud
        double below = halfHeight + ((this.lightningColor >>> 24) == 0 ? 0.0D : this.radius * 0.5D);
        // With DEFAULT, halfHeight is 3 and below is 3 + 8 = 11, so the box spans y-11 to y+3 and
        // ±16 on x and z.
        return new AABB(x - this.radius, y - below, z - this.radius, x + this.radius, y + halfHeight, z + this.radius);
    }

    public record Appearance(int cloudColor, int lightningColor, float thickness) {
        public static final Appearance DEFAULT = new Appearance(0xFF584D82, 0xFFC2CDFF, 6F);
        public static final MapCodec<Appearance> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(ExtraCodecs.STRING_ARGB_COLOR.optionalFieldOf("cloud_color", DEFAULT.cloudColor).forGetter(Appearance::cloudColor), ExtraCodecs.STRING_ARGB_COLOR.optionalFieldOf("lightning_color", DEFAULT.lightningColor).forGetter(Appearance::lightningColor), Codec.floatRange(0.25F, 32F).optionalFieldOf("thickness", DEFAULT.thickness).forGetter(Appearance::thickness)).apply(i, Appearance::new));

        public StormCloudOptions options(float radius, int lifetime) {
            return new StormCloudOptions(this.cloudColor, this.lightningColor, radius, this.thickness, lifetime);
        }
    }
}
