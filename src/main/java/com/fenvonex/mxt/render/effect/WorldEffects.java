/*
 * Coordinates per-view world effect rendering across NeoForge client events. During level-state
 * extraction a Frame is attached to the render state, and particle states that implement
 * WorldEffectSource submit draws into it. After opaque features the opaque queue is drawn and
 * scene depth captured; after translucent particles the main queue is drawn; sky-volume draws run
 * there or after weather. Each stage handler first checks that the frame is attached, belongs to
 * the same level renderer and is active. When a render frame ends, every frame closes, the
 * generation advances so leftovers stop matching, and the pooled targets get their end-of-frame
 * call.
 */
package com.fenvonex.mxt.render.effect;

import com.fenvonex.mxt.MiXianTu;
import com.fenvonex.mxt.config.MxtClientConfig;
import com.fenvonex.saturn.util.ClientRenderResources;
import com.fenvonex.saturn.util.CloseableResources;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jspecify.annotations.Nullable;

/**
 * Owns the render-thread resources shared by world-render views and their
 * per-view frames.
 */
@EventBusSubscriber(Dist.CLIENT)
public final class WorldEffects implements AutoCloseable {
    /**
     * Caps open frames; frame() returns null for a new view once eight are open.
     */
    private static final int MAX_VIEWS = 8;
    private static final ContextKey<Frame> FRAME = new ContextKey<>(
        Identifier.fromNamespaceAndPath("mxt", "world_effects"));
    private static final CloseableResources.Slot<WorldEffects> RESOURCES =
        ClientRenderResources.world(WorldEffects::new);

    private final EffectTargets targets = new EffectTargets();
    private final List<Frame> frames = new ArrayList<>();
    /**
     * Advanced once per rendered frame; queues record it when created, and active() fails once it
     * no longer matches.
     */
    private long generation;
    /**
     * Limits the depth-capture warning to one per run of failures, since a success resets it.
     */
    private boolean captureFailureLogged;
    /**
     * Set when a frame accepted opaque draws that never reached the opaque stage; nothing here
     * clears it, so later frames refuse opaque-surface draws.
     */
    private boolean opaqueUnavailable;
    private boolean closed;

    private WorldEffects() {
    }

    /**
     * Returns the frame already attached to the render state or binds a fresh
     * one for this extraction. Concurrent views share one pooled resource owner
     * but never share snapshots or deferral queues.
     */
    public static @Nullable Frame frame(ExtractLevelRenderStateEvent event) {
        RenderSystem.assertOnRenderThread();
        var effects = RESOURCES.get();
        if (effects == null || effects.closed)
            return null;
        LevelRenderState state = event.getRenderState();
        Frame existing = state.getRenderData(FRAME);
        // A frame of this owner is reused only for the same extraction event while active;
        // otherwise it is closed so a new extraction starts with empty queues. A frame from a
        // different owner is simply replaced.
        if (existing != null && existing.owner == effects) {
            if (existing.extraction == event && existing.active())
                return existing;
            existing.close();
        }
        if (effects.frames.size() >= MAX_VIEWS)
            return null;
        // Created as an inner instance so it captures this owner and its current generation.
        var created = effects.new Frame(event);
        effects.frames.add(created);
        state.setRenderData(FRAME, created);
        return created;
    }

    @SubscribeEvent
    public static void extract(ExtractLevelRenderStateEvent event) {
        var frame = frame(event);
        if (frame == null)
            return;
        for (var particle : event.getRenderState().particlesRenderState.particles)
            if (particle instanceof WorldEffectSource source)
                source.collect(frame);
    }

    @SubscribeEvent
    public static void opaque(RenderLevelStageEvent.AfterOpaqueFeatures event) {
        var frame = event.getLevelRenderState().getRenderData(FRAME);
        // Comparing the renderer keeps one view's draws from running in another renderer's stage
        // events.
        if (frame == null || frame.renderer != event.getLevelRenderer() || !frame.active())
            return;
        // Recorded even when the target is invalid, so close() does not treat this frame's opaque
        // draws as stranded.
        frame.opaqueReached = true;
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        if (frame.opaqueSurface() && EffectTargets.valid(main))
            frame.opaque.drain(draw -> frame.render(draw, main));
        // Depth is captured after the opaque draws, so later depth-reading draws see them.
        frame.state.capture(() -> frame.captureDepth(main));
    }

    @SubscribeEvent
    public static void translucent(RenderLevelStageEvent.AfterTranslucentParticles event) {
        var frame = event.getLevelRenderState().getRenderData(FRAME);
        if (frame == null || frame.renderer != event.getLevelRenderer() || !frame.active())
            return;
        RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
        RenderTarget particles = frame.renderer.getParticlesTarget();
        // Draws go to the particles target when the renderer has one, otherwise to the main
        // target.
        RenderTarget target = particles == null ? main : particles;
        // When the stage says sky volumes belong after clouds for this kind of target, sky drawing
        // and closing wait for the weather stage.
        boolean deferSky = frame.sky != null && EffectDraw.Stage.SKY_VOLUME
            .drawsAfterClouds(target != main);
        // A deferred sky keeps the frame open until the weather stage.
        try (Frame closing = deferSky ? null : frame) {
            // The frame still closes on this early return unless deferred, because
            // try-with-resources skips a null resource.
            if (!EffectTargets.valid(target))
                return;
            frame.state.drain(draw -> frame.render(draw, target));
            if (!deferSky)
                frame.renderSky(target);
        }
    }

    @SubscribeEvent
    public static void afterClouds(RenderLevelStageEvent.AfterWeather event) {
        var frame = event.getLevelRenderState().getRenderData(FRAME);
        if (frame == null || frame.renderer != event.getLevelRenderer() || !frame.active()
            || frame.sky == null)
            return;
        // The frame closes after this stage even when the main target is invalid.
        try (frame) {
            RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
            if (EffectTargets.valid(main))
                frame.renderSky(main);
        }
    }

    @SubscribeEvent
    public static void endFrame(RenderFrameEvent.Post event) {
        var effects = RESOURCES.peek();
        if (effects != null)
            effects.finishFrame();
    }

    private void finishFrame() {
        // Iterates a copy because each close() removes its frame from this list.
        for (Frame frame : List.copyOf(this.frames))
            frame.close();
        this.generation++;
        this.targets.endFrame();
    }

    @Override
    public void close() {
        // Repeated calls do nothing, so frames and targets are closed at most once.
        if (this.closed)
            return;
        this.closed = true;
        finishFrame();
        this.targets.close();
    }

    /**
     * Collection and render state for a single world-render view.
     */
    public final class Frame implements AutoCloseable {
        /**
         * Lets frame() tell frames of this owner from frames left by a replaced one.
         */
        private final WorldEffects owner = WorldEffects.this;
        private final LevelRenderState view;
        private final LevelRenderer renderer;
        /**
         * state holds translucent-stage draws and owns the main scene depth; opaque holds
         * opaque-surface draws drawn before depth is captured.
         */
        private final EffectFrame<EffectDraw, SceneDepth> state;
        private final EffectFrame<EffectDraw, SceneDepth> opaque;
        private final Vec3 camera;
        private final boolean panoramic;
        private boolean opaqueSubmitted;
        private boolean opaqueReached;
        private @Nullable EffectFrame<EffectDraw, SceneDepth> sky;
        /**
         * Cleared on close so frame() never returns a closed frame for the same event.
         */
        private @Nullable ExtractLevelRenderStateEvent extraction;

        private Frame(ExtractLevelRenderStateEvent event) {
            this.extraction = event;
            this.view = event.getRenderState();
            this.renderer = event.getLevelRenderer();
            this.camera = this.view.cameraRenderState.pos;
            this.panoramic = this.view.cameraRenderState.isPanoramicMode;
            this.state = new EffectFrame<>(this.view, WorldEffects.this.generation, failure -> MiXianTu.LOGGER.error("Failed to finish a world effect view", failure));
            this.opaque = new EffectFrame<>(this.view, WorldEffects.this.generation, failure -> MiXianTu.LOGGER.error("Failed to finish an opaque world effect view", failure));
        }

        public boolean active() {
            RenderSystem.assertOnRenderThread();
            // Active only while the owner is open, this frame is still attached to the view, the
            // camera has not moved and the main queue still matches the view and current
            // generation.
            return !this.owner.closed && this.view.getRenderData(FRAME) == this
                && this.view.cameraRenderState.pos.equals(this.camera)
                && this.state.matches(this.view, this.owner.generation);
        }

        public Vec3 camera() {
            return this.camera;
        }

        public boolean opaqueSurface() {
            // Opaque-surface draws are limited to the client's own non-panoramic level renderer,
            // unless an earlier frame stranded its opaque draws.
            return !this.owner.opaqueUnavailable && !this.panoramic
                && this.renderer == Minecraft.getInstance().levelRenderer
                // Only the exact vanilla renderer class, not subclasses.
                && this.renderer.getClass() == LevelRenderer.class;
        }

        public boolean requestDepth() {
            return active() && this.state.requestDepth();
        }

        public boolean submit(EffectDraw draw) {
            if (!active())
                return false;
            if (draw.stage() == EffectDraw.Stage.OPAQUE_SURFACE) {
                // Opaque draws cannot read depth, because depth is captured only after they are
                // drawn.
                boolean accepted = opaqueSurface() && !draw.needsDepth()
                    && this.opaque.submit(draw);
                this.opaqueSubmitted |= accepted;
                return accepted;
            }
            var queue = this.state;
            if (draw.stage() == EffectDraw.Stage.SKY_VOLUME) {
                // The sky queue is created on the first sky draw and stamped with the current
                // generation.
                if (this.sky == null)
                    this.sky = new EffectFrame<>(this.view, this.owner.generation,
                        failure -> MiXianTu.LOGGER.error("Failed to finish a sky effect view", failure));
                queue = this.sky;
            }
            // A draw that needs depth is accepted only if its queue agreed to capture depth.
            return (!draw.needsDepth() || queue.requestDepth()) && queue.submit(draw);
        }

        public @Nullable EffectTargets targets() {
            return active() ? this.owner.targets : null;
        }

        /**
         * Returns this view's depth only for the main or particles target;
         * other targets never receive world depth.
         */
        public @Nullable SceneDepth depth(RenderTarget target) {
            if (!active())
                return null;
            RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
            if (target != main && target != this.renderer.getParticlesTarget())
                return null;
            SceneDepth depth = this.state.resource();
            // The main target is passed as the depth source, so a draw into the particles target
            // still checks the main depth texture.
            return depth != null && depth.matches(main, target) ? depth : null;
        }

        public @Nullable SceneDepth skyDepth(RenderTarget target) {
            if (!active() || this.sky == null)
                return null;
            SceneDepth depth = this.sky.resource();
            // Sky depth is copied from the target it draws into, so that target is both source and
            // destination.
            return depth != null && depth.matches(target, target) ? depth : null;
        }

        private @Nullable SceneDepth captureDepth(RenderTarget source) {
            // With the sceneDepth option off, or in panoramic mode, no copy is made and draws fall
            // back to running without depth.
            if (!MxtClientConfig.INSTANCE.effects.sceneDepth.getValue() || this.panoramic)
                return null;
            try {
                var depth = SceneDepth.capture(this.owner.targets, source);
                if (depth != null)
                    this.owner.captureFailureLogged = false;
                return depth;
            } catch (RuntimeException failure) {
                if (!this.owner.captureFailureLogged)
                    MiXianTu.LOGGER.warn("World effect scene depth is unavailable; using basic rendering",
                        failure);
                this.owner.captureFailureLogged = true;
                return null;
            }
        }

        private void renderSky(RenderTarget target) {
            if (!active() || this.sky == null)
                return;
            // Sky depth is captured just before drawing, so it includes everything already drawn
            // into this target.
            this.sky.capture(() -> captureDepth(target));
            this.sky.drain(draw -> render(draw, target));
        }

        private void render(EffectDraw draw, RenderTarget target) {
            if (!active())
                return;
            // The frame is rechecked after prepare, and an early return still closes the prepared
            // draw through try-with-resources.
            var prepared = draw.prepare(this, target);
            if (prepared == null)
                return;
            try (prepared) {
                if (!active() || !EffectTargets.valid(target))
                    return;
                var color = target.getColorTextureView();
                assert color != null;
                // No clear: draws go on top of the existing color and depth.
                try (var pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                    () -> "MXT world effects", color, OptionalInt.empty(), target.getDepthTextureView(),
                    OptionalDouble.empty())) {
                    // Default uniforms are bound before the effect's own bindings on each new
                    // pass.
                    RenderSystem.bindDefaultUniforms(pass);
                    prepared.render(pass);
                }
            }
        }

        @Override
        public void close() {
            RenderSystem.assertOnRenderThread();
            // Opaque draws were accepted but their stage never ran for this view, so opaque
            // surfaces are disabled from now on.
            if (this.opaqueSubmitted && !this.opaqueReached)
                this.owner.opaqueUnavailable = true;
            this.extraction = null;
            this.opaque.close();
            this.state.close();
            if (this.sky != null)
                this.sky.close();
            // Removing itself lets finishFrame and the view limit count only open frames.
            this.owner.frames.remove(this);
        }
    }
}
