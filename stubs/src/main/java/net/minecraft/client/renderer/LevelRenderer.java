// Stand-in for Minecraft's LevelRenderer: the world renderer's targets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import org.jspecify.annotations.Nullable;

public class LevelRenderer {
    /** Set when translucent particles draw to their own target (Fabulous graphics); null draws to the main target. */
    public @Nullable RenderTarget particlesTarget;

    public @Nullable RenderTarget getParticlesTarget() {
        return this.particlesTarget;
    }
}
