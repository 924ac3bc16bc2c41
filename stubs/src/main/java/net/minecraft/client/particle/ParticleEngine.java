// Stand-in for Minecraft's ParticleEngine: spawns particles through their providers, ticks them by group and extracts the groups.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.client.renderer.state.level.ParticlesRenderState;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import org.jspecify.annotations.Nullable;

public class ParticleEngine {
    /** Filled by the particle-provider registration event. */
    public static final Map<ParticleType<?>, ParticleProvider<?>> PROVIDERS = new HashMap<>();
    /** Filled by the particle-group registration event; particles of a type with no group are dropped. */
    public static final Map<ParticleRenderType, Function<ParticleEngine, ParticleGroup<?>>> GROUP_FACTORIES = new HashMap<>(Map.of(ParticleRenderType.NO_RENDER, NoRenderGroup::new));
    private final Map<ParticleRenderType, ParticleGroup<?>> groups = new LinkedHashMap<>();
    private @Nullable ClientLevel level;

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        this.groups.clear();
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> @Nullable Particle createParticle(T options, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        ParticleProvider<T> provider = (ParticleProvider<T>) PROVIDERS.get(options.getType());
        if (provider == null || this.level == null) return null;
        Particle particle = provider.createParticle(options, this.level, x, y, z, velocityX, velocityY, velocityZ, this.level.getRandom());
        if (particle != null) this.add(particle);
        return particle;
    }

    /**
     * Adds the particle to its group at once here, while Minecraft queues new particles and moves
     * them into their groups on the next tick.
     */
    public void add(Particle particle) {
        Function<ParticleEngine, ParticleGroup<?>> factory = GROUP_FACTORIES.get(particle.getGroup());
        if (factory != null) this.groups.computeIfAbsent(particle.getGroup(), type -> factory.apply(this)).add(particle);
    }

    public void tick() {
        this.groups.values().forEach(ParticleGroup::tickParticles);
    }

    public void extract(ParticlesRenderState state, Frustum frustum, Camera camera, float partialTick) {
        state.particles.clear();
        for (ParticleGroup<?> group : this.groups.values()) state.particles.add(group.extractRenderState(frustum, camera, partialTick));
    }

    private static final class NoRenderGroup extends ParticleGroup<Particle> implements ParticleGroupRenderState {
        private NoRenderGroup(ParticleEngine engine) {
            super(engine);
        }

        @Override
        public ParticleGroupRenderState extractRenderState(Frustum frustum, Camera camera, float partialTick) {
            return this;
        }

        @Override
        public void submit(SubmitNodeCollector collector, CameraRenderState camera) {
        }

        @Override
        public void clear() {
        }

        @Override
        public boolean isEmpty() {
            return true;
        }
    }
}
