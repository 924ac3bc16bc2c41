/*
 * Spawns nothing visible: the particle only runs FormationFigures.accept once on the client,
 * passing the level, its spawn position and the FormationParticleOptions it was built with. The
 * Provider creates it from the options and position alone, ignoring velocity and the random
 * source, and tick removes it before making that call.
 */
package com.fenvonex.mxt.render.particle;

import com.fenvonex.mxt.particle.FormationParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.NoRenderParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.NonNull;

public final class FormationParticle extends NoRenderParticle {
    private final FormationParticleOptions options;

    private FormationParticle(ClientLevel level, double x, double y, double z, FormationParticleOptions options) {
        super(level, x, y, z);
        this.options = options;
        this.hasPhysics = false;
    }

    @Override
    public void tick() {
        // Marked removed before the call, so the particle lasts a single tick even if the call
        // throws.
        this.remove();
        FormationFigures.accept(this.level, new Vec3(this.x, this.y, this.z), this.options);
    }

    public static final class Provider implements ParticleProvider<FormationParticleOptions> {
        @Override
        public Particle createParticle(@NonNull FormationParticleOptions options, @NonNull ClientLevel level,
                double x, double y, double z, double velocityX, double velocityY, double velocityZ, @NonNull RandomSource random) {
            return new FormationParticle(level, x, y, z, options);
        }
    }
}
