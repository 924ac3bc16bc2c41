// Stand-in for Minecraft's ParticleGroup: the live particles of one render type, ticked together and extracted for drawing.
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;

public abstract class ParticleGroup<P extends Particle> {
    /**
     * The queue has no size cap here, unlike Minecraft, which keeps at most 16384 particles per
     * group and drops the oldest.
     */
    protected final Queue<P> particles = new ArrayDeque<>();

    protected ParticleGroup(ParticleEngine engine) {
    }

    public abstract ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick);

    @SuppressWarnings("unchecked")
    void add(Particle particle) {
        this.particles.add((P) particle);
    }

    void tickParticles() {
        this.particles.removeIf(particle -> {
            particle.tick();
            return !particle.isAlive();
        });
    }
}
