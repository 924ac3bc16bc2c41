// Stand-in for Minecraft's ParticleOptions: the data one particle is spawned with.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
