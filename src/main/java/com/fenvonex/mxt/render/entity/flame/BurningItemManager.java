/*
 * Gathers each view's flames into a single pending Draw and hands that draw to the view's
 * WorldEffects frame once. extract stores the frame and resets the pending draw for each view, and
 * endFrame clears both, so flames submitted outside a frame are dropped. When the effect system
 * prepares the draw, it leases three pooled textures and writes one aligned uniform block per
 * flame. It then runs the fluid pass followed by the flame pass. Finally it returns a Prepared
 * that composites the colour target and, on close, releases every lease and buffer. The two field
 * textures swap roles on each prepare through parity.
 */
package com.fenvonex.mxt.render.entity.flame;

import com.fenvonex.mxt.render.MxtRenderPipelines;
import com.fenvonex.mxt.render.effect.EffectDraw;
import com.fenvonex.mxt.render.effect.EffectTargetPool;
import com.fenvonex.mxt.render.effect.EffectTargets;
import com.fenvonex.mxt.render.effect.SceneDepth;
import com.fenvonex.mxt.render.effect.WorldEffects;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Draws the flames of burning items and meteors. Renderers hand their flames in while entities are submitted; the first
 * one of a view queues one world-effect draw. That draw advances each flame's fluid field (SWORD_FLUID), renders the
 * flames into a pooled colour target against scene depth, then adds that target onto the scene (FLAME_COMPOSITE).
 */
@EventBusSubscriber(Dist.CLIENT)
public final class BurningItemManager {
    /**
     * FIELD is a tile's side length in texels, so the field textures are 16 * 64 = 1024 by 64,
     * with one tile per flame slot. ITEM_BYTES is one flame's block: four vec4s of floats, which
     * is 16 floats * 4 bytes.
     */
    private static final int MAX_FLAMES = 16, FIELD = 64, ITEM_BYTES = 64;
    /** A unit quad, drawn once per flame and once for the composite. */
    private static final float[] QUAD = {-1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0};
    /**
     * These indices split the quad into two triangles over its four corners.
     */
    private static final short[] QUAD_INDICES = {0, 1, 2, 2, 3, 0};
    /**
     * The frame is null from endFrame until the next extraction, and submit ignores any flames
     * that arrive in that gap.
     */
    private static WorldEffects.@Nullable Frame frame;
    /**
     * This is the draw already queued for the current view; later flames of that view are appended
     * to it.
     */
    private static @Nullable Draw pending;
    /** Which of the two field textures this frame writes; the other holds the last frame's field. */
    private static boolean parity;

    private BurningItemManager() {
    }

    /** Entities are submitted after extraction, so the view's frame is kept until then. */
    @SubscribeEvent
    public static void extract(ExtractLevelRenderStateEvent event) {
        // Clearing pending makes the next view's first flame queue a fresh draw instead of
        // appending to the draw queued for the previous view.
        frame = WorldEffects.frame(event);
        pending = null;
    }

    @SubscribeEvent
    public static void endFrame(RenderFrameEvent.Post event) {
        frame = null;
        pending = null;
    }

    public static void submit(FlameRenderState state, Quaternionf rotation, CameraRenderState camera) {
        WorldEffects.Frame current = frame;
        if (current == null || !current.active()) return;
        if (pending == null) {
            // The draw keeps a reference to this list, so flames added after the draw is queued
            // are still seen when it is prepared later.
            Draw draw = new Draw(new ArrayList<>());
            // Refused when the view cannot supply scene depth any more; later flames of this view try again.
            if (!current.submit(draw)) return;
            pending = draw;
        }
        // One draw holds at most MAX_FLAMES; flames past that in a view are dropped.
        if (pending.flames.size() >= MAX_FLAMES) return;
        // The centre is made camera-relative while still in doubles, so the later float conversion
        // works on small values.
        Vec3 center = new Vec3(state.x, state.y + state.centerOffsetY, state.z).subtract(camera.pos);
        // Radius and tail are the flame shape's x and y times the state's scale. The rotation is
        // copied so later changes to the caller's quaternion don't reach the stored flame.
        pending.flames.add(new Flame(center, state.flameShape.x * state.scale, state.flameShape.y * state.scale, new Quaternionf(rotation),
                state.auraColor, state.flameSurfaceWidth, state.animationTime, state.meteor, state.radialFlame));
    }

    private record Flame(Vec3 center, float radius, float tail, Quaternionf rotation, int color, float surfaceWidth, float time,
                         boolean meteor, boolean radial) {
    }

    private record Draw(List<Flame> flames) implements EffectDraw {
        @Override
        public boolean needsDepth() {
            // Always true, so the frame may refuse this draw when the view cannot supply scene
            // depth.
            return true;
        }

        @Override
        public @Nullable Prepared prepare(WorldEffects.Frame frame, RenderTarget target) {
            SceneDepth depth = frame.depth(target);
            EffectTargets targets = frame.targets();
            // Without depth, targets or flames, the method returns null before anything is leased.
            if (depth == null || targets == null || this.flames.isEmpty()) return null;
            // Every lease and buffer is added here the moment it is obtained, so one close(held)
            // call releases all of them on failure or when the Prepared closes.
            List<AutoCloseable> held = new ArrayList<>();
            try {
                // The colour target matches the scene target's size.
                var color = lease(targets, EffectTargets.Description.color(target.width, target.height), held);
                // Two equal fields, leased in the same order every frame, so the pool hands them back alike.
                var first = lease(targets, EffectTargets.Description.color(FIELD * MAX_FLAMES, FIELD), held);
                var second = lease(targets, EffectTargets.Description.color(FIELD * MAX_FLAMES, FIELD), held);
                // If the pool cannot supply any one of the three textures, the ones already leased
                // are released and nothing is drawn this frame.
                if (color == null || first == null || second == null) {
                    close(held);
                    return null;
                }
                // parity flips once per prepare. When it is true, first is written and second is
                // read; on the next prepare the two swap roles.
                parity = !parity;
                EffectTargets.Texture field = parity ? first : second, previous = parity ? second : first;
                GpuDevice device = RenderSystem.getDevice();
                // Each flame's block starts at a multiple of the device's uniform offset
                // alignment. With an alignment of 256, ceilDiv(64, 256) = 1, so the stride is 256.
                // With an alignment of 16, the stride is 64.
                int stride = Math.ceilDiv(ITEM_BYTES, device.getUniformOffsetAlignment()) * device.getUniformOffsetAlignment();
                // allocateDirect zero-fills the buffer, so the bytes between 64 and the stride in
                // each block stay zero.
                ByteBuffer items = ByteBuffer.allocateDirect(stride * this.flames.size()).order(ByteOrder.nativeOrder());
                // The flame pipelines take only the projection, so flames go in already turned into view space.
                Matrix4fc view = RenderSystem.getModelViewMatrix();
                // Only the rotation part of the view matrix is taken here, to turn each flame's
                // orientation into view space.
                Quaternionf turn = view.getNormalizedRotation(new Quaternionf());
                for (int i = 0; i < this.flames.size(); i++) {
                    Flame flame = this.flames.get(i);
                    Vector3f center = view.transformPosition(new Vector3f((float) flame.center.x, (float) flame.center.y, (float) flame.center.z));
                    Quaternionf rotation = new Quaternionf(turn).mul(flame.rotation);
                    // Each block is written at its own aligned offset, i * stride.
                    items.position(i * stride);
                    // The block layout is: centre and radius, then the rotation quaternion, then
                    // RGBA colour, then tail, surface width, time and tile index.
                    items.putFloat(center.x).putFloat(center.y).putFloat(center.z).putFloat(flame.radius);
                    items.putFloat(rotation.x).putFloat(rotation.y).putFloat(rotation.z).putFloat(rotation.w);
                    items.putFloat(ARGB.redFloat(flame.color)).putFloat(ARGB.greenFloat(flame.color)).putFloat(ARGB.blueFloat(flame.color))
                            .putFloat(ARGB.alphaFloat(flame.color));
                    // The last float is the flame's tile in the field textures.
                    items.putFloat(flame.tail).putFloat(flame.surfaceWidth).putFloat(flame.time).putFloat(i);
                }
                // Target size, then 1 when depth runs zero to one, then the flame count.
                ByteBuffer header = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder()).putFloat(target.width).putFloat(target.height)
                        .putFloat(device.isZZeroToOne() ? 1 : 0).putFloat(this.flames.size()).flip();
                ByteBuffer quad = ByteBuffer.allocateDirect(QUAD.length * Float.BYTES).order(ByteOrder.nativeOrder());
                for (float value : QUAD) quad.putFloat(value);
                ByteBuffer indices = ByteBuffer.allocateDirect(QUAD_INDICES.length * Short.BYTES).order(ByteOrder.nativeOrder());
                for (short index : QUAD_INDICES) indices.putShort(index);
                // position(0) rewinds the buffer while its limit stays at capacity, so all stride
                // * count bytes are uploaded. The header was already flipped when it was built.
                GpuBuffer itemBuffer = hold(device.createBuffer(() -> "MXT flame items", GpuBuffer.USAGE_UNIFORM, items.position(0)), held);
                GpuBuffer frameBuffer = hold(device.createBuffer(() -> "MXT flame frame", GpuBuffer.USAGE_UNIFORM, header), held);
                GpuBuffer vertices = hold(device.createBuffer(() -> "MXT flame quad", GpuBuffer.USAGE_VERTEX, quad.flip()), held);
                GpuBuffer indexBuffer = hold(device.createBuffer(() -> "MXT flame quad indices", GpuBuffer.USAGE_INDEX, indices.flip()), held);
                // One encoder records the fluid pass and the flame pass, and both finish before
                // the composite runs.
                var encoder = device.createCommandEncoder();
                // Nearest filtering with clamp-to-edge reads field texels exactly, so neighbouring
                // tiles never blend at their edges.
                var sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
                // Each flame's field tile moves on from the last frame's field.
                try (RenderPass pass = encoder.createRenderPass(() -> "MXT flame fluid", field.view(), OptionalInt.of(0), null, OptionalDouble.empty())) {
                    // Both offscreen passes clear their target to zero first, so nothing is left
                    // over from the texture's previous use in the pool.
                    RenderSystem.bindDefaultUniforms(pass);
                    // The fluid pipeline is set once here, because drawFlames changes the pipeline
                    // only in shaded mode.
                    pass.setPipeline(MxtRenderPipelines.SWORD_FLUID);
                    pass.setUniform("FlameFrame", frameBuffer);
                    // A pass reads one field and writes the other, because a single texture cannot
                    // be both read and written in one pass.
                    pass.bindTexture("FluidField", previous.view(), sampler);
                    drawFlames(pass, itemBuffer, stride, vertices, indexBuffer, this.flames, false);
                }
                // The flame pass draws each flame into the colour target. It samples the field
                // just written and is tested against the bound scene depth.
                try (RenderPass pass = encoder.createRenderPass(() -> "MXT flames", color.view(), OptionalInt.of(0), null, OptionalDouble.empty())) {
                    RenderSystem.bindDefaultUniforms(pass);
                    pass.setUniform("FlameFrame", frameBuffer);
                    pass.bindTexture("FluidField", field.view(), sampler);
                    depth.bind(pass);
                    drawFlames(pass, itemBuffer, stride, vertices, indexBuffer, this.flames, true);
                }
                // The Prepared keeps the colour target, field leases and buffers alive until
                // close; render draws the composite quad once.
                return new Prepared() {
                    @Override
                    public void render(RenderPass pass) {
                        pass.setPipeline(MxtRenderPipelines.FLAME_COMPOSITE);
                        pass.setUniform("FlameFrame", frameBuffer);
                        pass.bindTexture("FlameColor", color.view(), sampler);
                        depth.bind(pass);
                        pass.setVertexBuffer(0, vertices);
                        pass.setIndexBuffer(indexBuffer, VertexFormat.IndexType.SHORT);
                        pass.drawIndexed(0, 0, QUAD_INDICES.length, 1);
                    }

                    @Override
                    public void close() {
                        // Hands back every lease and buffer taken since prepare began.
                        BurningItemManager.close(held);
                    }
                };
            } catch (RuntimeException | Error failure) {
                // On any failure before the Prepared is returned, everything leased or created so
                // far is released and the failure is rethrown.
                close(held);
                throw failure;
            }
        }

        /** The fluid pass keeps the pipeline it was given; the flame pass picks each flame's own. */
        private static void drawFlames(RenderPass pass, GpuBuffer items, int stride, GpuBuffer vertices, GpuBuffer indices, List<Flame> flames, boolean shaded) {
            pass.setVertexBuffer(0, vertices);
            pass.setIndexBuffer(indices, VertexFormat.IndexType.SHORT);
            for (int i = 0; i < flames.size(); i++) {
                // A meteor flame uses the meteor pipeline even if it is also radial; a flame that
                // is neither uses the surface pipeline.
                if (shaded) pass.setPipeline(flames.get(i).meteor ? MxtRenderPipelines.METEOR_FLAME
                        : flames.get(i).radial ? MxtRenderPipelines.SWORD_FLAME_PARTICLE : MxtRenderPipelines.SWORD_FLAME_SURFACE);
                // Each draw binds only its own 64-byte slice. For example, flame 2 with a stride
                // of 256 reads bytes 512 to 575.
                pass.setUniform("FlameItems", items.slice((long) i * stride, ITEM_BYTES));
                pass.drawIndexed(0, 0, QUAD_INDICES.length, 1);
            }
        }
    }

    private static EffectTargets.@Nullable Texture lease(EffectTargets targets, EffectTargets.Description description, List<AutoCloseable> held) {
        // The pool returns null when it cannot supply a texture of this description.
        EffectTargetPool<EffectTargets.Description, EffectTargets.Texture>.Lease lease = targets.acquire(description);
        if (lease == null) return null;
        // The lease is recorded before get(), so it is released even if a later step fails.
        held.add(lease);
        return lease.get();
    }

    private static GpuBuffer hold(GpuBuffer buffer, List<AutoCloseable> held) {
        held.add(buffer);
        return buffer;
    }

    private static void close(List<AutoCloseable> held) {
        // Every resource is closed even if an earlier one throws. Clearing the list afterwards
        // makes a second call a no-op.
        for (AutoCloseable resource : held) try {
            resource.close();
        } catch (Exception ignored) {
            // Leases and buffers do not fail to close.
        }
        held.clear();
    }
}
