/*
 * Carries one light beam: the particle holds a LightBeamParticleShape built from its options,
 * position and a random seed, plus a random phase, and does nothing per tick but count down its
 * lifetime. LightBeamParticleGroup reads shape, phase and renderAge to draw it.
 */
package com.fenvonex.mxt.render.particle;

import com.fenvonex.mxt.particle.LightBeamParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.util.RandomSource;

import org.jspecify.annotations.NonNull;

public final class LightBeamParticle extends Particle {
    final LightBeamParticleShape shape;
    final float phase;

    private LightBeamParticle(ClientLevel level, double x, double y, double z, LightBeamParticleOptions options, float phase, long seed) {
        super(level, x, y, z);
        this.shape = new LightBeamParticleShape(options, x, y, z, seed);
        this.phase = phase;
        this.setLifetime(options.lifetime());
        this.hasPhysics = false;
        // The bounds come from the shape, so the group's frustum test covers the beam's full
        // extent.
        this.setBoundingBox(this.shape.bounds());
    }

    @Override
    public void tick() {
        // Post-increment: with lifetime 20 the check sees ages 0 to 20, so removal happens on the
        // 21st tick.
        if (this.age++ >= this.lifetime) this.remove();
    }

    float renderAge(float partialTick) {
        return this.age + partialTick;
    }

    @Override
    public @NonNull ParticleRenderType getGroup() {
        return LightBeamParticleGroup.TYPE;
    }

    public static final class Provider implements ParticleProvider<LightBeamParticleOptions> {
        @Override
        public Particle createParticle(@NonNull LightBeamParticleOptions options, @NonNull ClientLevel level, double x, double y, double z, double velocityX, double velocityY, double velocityZ, @NonNull RandomSource random) {
            // Phase is drawn from [0, 64) and the seed from a random long, so beams with equal
            // options still differ.
            return new LightBeamParticle(level, x, y, z, options, random.nextFloat() * 64, random.nextLong());
        }
    }
}
