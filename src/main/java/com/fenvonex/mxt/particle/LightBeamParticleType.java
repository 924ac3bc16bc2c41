/*
 * Particle type for light beams that hands out the options' map codec and stream codec, so beams
 * can be read from data and from network buffers.
 */
package com.fenvonex.mxt.particle;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.NonNull;

public final class LightBeamParticleType extends ParticleType<LightBeamParticleOptions> {
    public LightBeamParticleType() {
        // True is passed for the base type's limiter-override flag.
        super(true);
    }

    @Override
    public @NonNull MapCodec<LightBeamParticleOptions> codec() {
        return LightBeamParticleOptions.CODEC;
    }

    @Override
    public @NonNull StreamCodec<? super RegistryFriendlyByteBuf, LightBeamParticleOptions> streamCodec() {
        return LightBeamParticleOptions.STREAM_CODEC;
    }
}
