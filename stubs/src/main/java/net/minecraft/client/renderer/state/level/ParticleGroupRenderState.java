// Stand-in for Minecraft's ParticleGroupRenderState: one particle group's extracted state.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.SubmitNodeCollector;

public interface ParticleGroupRenderState {
    void submit(SubmitNodeCollector collector, CameraRenderState camera);

    void clear();

    boolean isEmpty();
}
