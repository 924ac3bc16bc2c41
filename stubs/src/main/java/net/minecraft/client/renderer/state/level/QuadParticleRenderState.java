// Stand-in for Minecraft's QuadParticleRenderState: only the prepared buffers a particle group hands to its render call.
package net.minecraft.client.renderer.state.level;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

public final class QuadParticleRenderState {
    private QuadParticleRenderState() {
    }

    /** Layers map each render type to its first index. */
    public record PreparedBuffers(int indexCount, GpuBufferSlice dynamicTransforms, Map<RenderType, Integer> layers) {
    }
}
