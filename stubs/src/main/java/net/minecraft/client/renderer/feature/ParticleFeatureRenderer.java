// Stand-in for Minecraft's ParticleFeatureRenderer: only its buffer cache type is named here.
package net.minecraft.client.renderer.feature;

public final class ParticleFeatureRenderer {
    private ParticleFeatureRenderer() {
    }

    /** Opaque here: particle groups get it passed through. */
    public static final class ParticleBufferCache {
    }
}
