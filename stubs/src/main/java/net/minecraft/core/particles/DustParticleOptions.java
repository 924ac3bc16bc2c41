// Stand-in for Minecraft's DustParticleOptions: a coloured dust particle (RGB colour, scale 0.01 to 4).
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    public static final MapCodec<DustParticleOptions> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.fieldOf("color").forGetter(DustParticleOptions::color),
            Codec.floatRange(0.01F, 4.0F).fieldOf("scale").forGetter(DustParticleOptions::scale)
    ).apply(i, DustParticleOptions::new));
    public static final StreamCodec<ByteBuf, DustParticleOptions> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, DustParticleOptions::color, ByteBufCodecs.FLOAT, DustParticleOptions::scale, DustParticleOptions::new);

    public DustParticleOptions {
        color &= 0xFFFFFF;
        scale = Math.clamp(scale, 0.01F, 4.0F);
    }

    @Override
    public ParticleType<DustParticleOptions> getType() {
        return ParticleTypes.DUST;
    }
}
