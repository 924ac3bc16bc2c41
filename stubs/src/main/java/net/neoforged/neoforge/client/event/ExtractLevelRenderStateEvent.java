// Stand-in for NeoForge's ExtractLevelRenderStateEvent: the level's render state is being filled for a frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public class ExtractLevelRenderStateEvent extends Event {
    private final LevelRenderer levelRenderer;
    private final LevelRenderState renderState;
    private final ClientLevel level;
    private final Frustum frustum;
    private final DeltaTracker deltaTracker;

    public ExtractLevelRenderStateEvent(LevelRenderer levelRenderer, LevelRenderState renderState, ClientLevel level, Frustum frustum, DeltaTracker deltaTracker) {
        this.levelRenderer = levelRenderer;
        this.renderState = renderState;
        this.level = level;
        this.frustum = frustum;
        this.deltaTracker = deltaTracker;
    }

    public LevelRenderer getLevelRenderer() {
        return this.levelRenderer;
    }

    public LevelRenderState getRenderState() {
        return this.renderState;
    }

    public ClientLevel getLevel() {
        return this.level;
    }

    public Frustum getFrustum() {
        return this.frustum;
    }

    public DeltaTracker getDeltaTracker() {
        return this.deltaTracker;
    }
}
