// Stand-in for Minecraft's LevelRenderState: the world as extracted for one frame, with NeoForge's render data.
package net.minecraft.client.renderer.state.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final ParticlesRenderState particlesRenderState = new ParticlesRenderState();
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getRenderData(ContextKey<T> key) {
        return (T) this.renderData.get(key);
    }

    public <T> void setRenderData(ContextKey<T> key, @Nullable T value) {
        if (value == null) this.renderData.remove(key);
        else this.renderData.put(key, value);
    }
}
