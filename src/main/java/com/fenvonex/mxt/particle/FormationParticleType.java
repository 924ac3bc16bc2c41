/*
 * Particle type for formation particles that hands out the options' map codec and stream codec, so
 * the options can be read from data and from network buffers.
 */
package com.fenvonex.mxt.particle;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.jspecify.annotations.NonNull;

public final class FormationParticleType extends ParticleType<FormationParticleOptions> {
    public FormationParticleType() {
        // True is passed for the base type's limiter-override flag.
        super(true);
    }

    @Override
    public @NonNull MapCodec<FormationParticleOptions> codec() {
        return FormationParticleOptions.CODEC;
    }

    @Override
    public @NonNull StreamCodec<? super RegistryFriendlyByteBuf, FormationParticleOptions> streamCodec() {
        return FormationParticleOptions.STREAM_CODEC;
    }
}
