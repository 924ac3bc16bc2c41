// Stand-in for Minecraft's ParticleTypes: the game's particle types that callers name.
package net.minecraft.core.particles;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ParticleTypes {
    /**
     * Unlike the game's DUST, this one is never put in the particle type registry.
     */
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false) {
        @Override
        public MapCodec<DustParticleOptions> codec() {
            return DustParticleOptions.CODEC;
        }

        @Override
        public StreamCodec<? super RegistryFriendlyByteBuf, DustParticleOptions> streamCodec() {
            return DustParticleOptions.STREAM_CODEC;
        }
    };

    private ParticleTypes() {
    }
}
