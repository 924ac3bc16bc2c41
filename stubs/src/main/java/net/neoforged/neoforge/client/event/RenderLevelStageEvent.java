// Stand-in for NeoForge's RenderLevelStageEvent: a stage of the level's rendering has been drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public abstract class RenderLevelStageEvent extends Event {
    private final LevelRenderer levelRenderer;
    private final LevelRenderState levelRenderState;

    protected RenderLevelStageEvent(LevelRenderer levelRenderer, LevelRenderState levelRenderState) {
        this.levelRenderer = levelRenderer;
        this.levelRenderState = levelRenderState;
    }

    public LevelRenderer getLevelRenderer() {
        return this.levelRenderer;
    }

    public LevelRenderState getLevelRenderState() {
        return this.levelRenderState;
    }

    public static final class AfterOpaqueFeatures extends RenderLevelStageEvent {
        public AfterOpaqueFeatures(LevelRenderer levelRenderer, LevelRenderState levelRenderState) {
            super(levelRenderer, levelRenderState);
        }
    }

    public static final class AfterTranslucentParticles extends RenderLevelStageEvent {
        public AfterTranslucentParticles(LevelRenderer levelRenderer, LevelRenderState levelRenderState) {
            super(levelRenderer, levelRenderState);
        }
    }

    public static final class AfterWeather extends RenderLevelStageEvent {
        public AfterWeather(LevelRenderer levelRenderer, LevelRenderState levelRenderState) {
            super(levelRenderer, levelRenderState);
        }
    }
}
