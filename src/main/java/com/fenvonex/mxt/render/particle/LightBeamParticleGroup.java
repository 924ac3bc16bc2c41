/*
 * Renders every live light beam particle as instanced geometry. extractRenderState culls particles
 * and fills the shared State's frame. State then joins the world-effects pass to obtain scene
 * depth, uploads instance data through Buffers in prepare during the translucent phase, and issues
 * the draws in render. prepare must precede render each frame, and render arms a ring-buffer
 * rotation that the next prepare performs.
 */
package com.fenvonex.mxt.render.particle;

import com.fenvonex.mxt.render.MxtRenderPipelines;
import com.fenvonex.mxt.render.effect.EffectTargets;
import com.fenvonex.mxt.render.effect.SceneDepth;
import com.fenvonex.mxt.render.effect.WorldEffectSource;
import com.fenvonex.mxt.render.effect.WorldEffects;
import com.fenvonex.saturn.util.ClientRenderResources;
import com.fenvonex.saturn.util.CloseableResources;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleGroup;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.feature.ParticleFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleGroupsEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;
import org.lwjgl.system.MemoryUtil;

@EventBusSubscriber(Dist.CLIENT)
public final class LightBeamParticleGroup extends ParticleGroup<LightBeamParticle> {
    /**
     * This render type is returned by LightBeamParticle.getGroup and is registered with this
     * group, which binds those particles to it.
     */
    public static final ParticleRenderType TYPE = new ParticleRenderType("mxt:light_beam");
    /**
     * Shared GPU resources come from ClientRenderResources.world with Buffers::new. prepare
     * fetches them with get and render with peek, and both skip their work on null.
     */
    private static final CloseableResources.Slot<Buffers> BUFFERS = ClientRenderResources.world(Buffers::new);
    /**
     * One State is reused for every frame and returned from extractRenderState, so its frame is
     * rebuilt in place.
     */
    private final State state = new State();

    private LightBeamParticleGroup(ParticleEngine engine) {
        super(engine);
    }

    @SubscribeEvent
    public static void registerGroups(RegisterParticleGroupsEvent event) {
        event.register(TYPE, LightBeamParticleGroup::new);
    }

    @Override
    public @NonNull ParticleGroupRenderState extractRenderState(@NonNull Frustum frustum, Camera camera, float partialTickTime) {
        // Particle bounds are culled here first, then build culls each segment with the same
        // frustum.
        this.state.frame.clear();
        // The camera position is stored so collect can tell whether a world-effects frame belongs
        // to this extraction.
        this.state.camera = camera.position();
        for (LightBeamParticle particle : this.particles)
            if (frustum.isVisible(particle.getBoundingBox()))
                this.state.frame.add(particle.shape, particle.renderAge(partialTickTime), particle.phase, this.state.camera);
        this.state.frame.build(this.state.camera, frustum::isVisible);
        return this.state;
    }

    /**
     * Per-frame state that is also the submitted renderer and a world effect source, so effects,
     * buffer preparation and drawing share its frame, camera, effects frame and depth.
     */
    private static final class State implements ParticleGroupRenderState, SubmitNodeCollector.ParticleGroupRenderer, WorldEffectSource {
        private final LightBeamParticleFrame frame = new LightBeamParticleFrame();
        private Vec3 camera = Vec3.ZERO;
        private WorldEffects.@Nullable Frame effects;
        private @Nullable SceneDepth depth;

        @Override
        public void collect(WorldEffects.Frame frame) {
            // An effects frame from a different camera position is dropped, which later disables
            // the depth pipelines.
            this.effects = this.camera.equals(frame.camera()) ? frame : null;
            // Scene depth is requested only when there are entries to draw.
            if (this.effects != null && !this.isEmpty()) frame.requestDepth();
        }

        @Override
        public void clear() {
            this.frame.clear();
            this.effects = null;
            this.depth = null;
        }

        @Override
        public boolean isEmpty() {
            return this.frame.entries().isEmpty();
        }

        @Override
        public void submit(@NonNull SubmitNodeCollector collector, @NonNull CameraRenderState camera) {
            if (!this.isEmpty()) collector.submitParticleGroup(this);
        }

        @Override
        public QuadParticleRenderState.@Nullable PreparedBuffers prepare(ParticleFeatureRenderer.@NonNull ParticleBufferCache cache, boolean translucent) {
            if (!translucent || this.isEmpty()) return null;
            Buffers buffers = BUFFERS.get();
            if (buffers == null) return null;
            RenderTarget target = EffectTargets.particles(Minecraft.getInstance().levelRenderer);
            // Depth needs both a matching effects frame and a particle effect target; otherwise
            // beams draw without it.
            this.depth = this.effects == null || target == null ? null : this.effects.depth(target);
            // Fall back to the plain pipeline when a depth-aware pipeline is unavailable.
            if (this.depth != null && (!RenderSystem.getDevice().precompilePipeline(MxtRenderPipelines.LIGHT_BEAM_DEPTH).isValid()
                    || !RenderSystem.getDevice().precompilePipeline(MxtRenderPipelines.LIGHT_BEAM_GLOW_DEPTH).isValid())) this.depth = null;
            // The depth flag given here must match the one render uses, because it decides whether
            // draws split where glow changes.
            buffers.prepare(this.frame.entries(), this.camera, this.depth != null);
            // The transform uniform holds the current model-view matrix with an all-ones color
            // vector, a zero vector and an identity matrix.
            return new QuadParticleRenderState.PreparedBuffers(0,
                    RenderSystem.getDynamicUniforms().writeTransform(RenderSystem.getModelViewMatrix(), new Vector4f(1), new Vector3f(), new Matrix4f()),
                    Map.of());
        }

        @Override
        public void render(QuadParticleRenderState.@NonNull PreparedBuffers prepared, ParticleFeatureRenderer.@NonNull ParticleBufferCache cache,
                           @NonNull RenderPass pass, @NonNull TextureManager textures) {
            Buffers buffers = BUFFERS.peek();
            if (buffers == null) return;
            // This is the pipeline for plain draws; with depth, each draw replaces it with a depth
            // pipeline.
            pass.setPipeline(MxtRenderPipelines.LIGHT_BEAM);
            pass.setUniform("DynamicTransforms", prepared.dynamicTransforms());
            // Scene depth is bound once for the whole pass, before any draw.
            if (this.depth != null) this.depth.bind(pass);
            buffers.render(pass, this.depth != null);
        }
    }

    /**
     * Owns the GPU data for all beams: a template vertex and index buffer per level of detail, a
     * selector uniform buffer, a ring buffer of instance uniforms with a CPU staging copy, and the
     * per-frame batch slices and draw list. allocations records each resource as it is created, so
     * close releases them in reverse order.
     */
    private static final class Buffers implements AutoCloseable {
        /**
         * 64 instances of 96 bytes give 6144 bytes per batch; MAX_BATCHES is ceil(8192 / 64) =
         * 128.
         */
        private static final int BATCH_BYTES = LightBeamParticleMesh.BATCH_SIZE * LightBeamParticleMesh.INSTANCE_BYTES;
        private static final int MAX_BATCHES = Math.ceilDiv(LightBeamParticleMesh.MAX_INSTANCES, LightBeamParticleMesh.BATCH_SIZE);
        private final GpuBuffer[] vertices = new GpuBuffer[LightBeamParticleMesh.LOD_COUNT];
        private final GpuBuffer[] indices = new GpuBuffer[LightBeamParticleMesh.LOD_COUNT];
        private final List<AutoCloseable> allocations = new ArrayList<>();
        private final GpuBufferSlice[] batches = new GpuBufferSlice[MAX_BATCHES];
        private final int[] lods = new int[MAX_BATCHES];
        private final LightBeamParticleDraws draws = new LightBeamParticleDraws();
        private final int stride, selectorStride;
        private final GpuBuffer selectors;
        private final MappableRingBuffer instances;
        private final ByteBuffer staging;
        private boolean closed, pendingRotation;

        private Buffers() {
            try {
                int alignment = RenderSystem.getDevice().getUniformOffsetAlignment();
                // Batch slices are bound as uniforms, so each batch starts on a multiple of the
                // uniform offset alignment; at alignment 256, the 6144-byte batch needs no
                // padding.
                this.stride = Math.ceilDiv(BATCH_BYTES, alignment) * alignment;
                // The 16-byte selector records get the same rounding, for example 256 bytes each
                // at alignment 256.
                this.selectorStride = Math.ceilDiv(16, alignment) * alignment;
                // The zeroed staging buffer holds all 128 batches, and the ring buffer is sized to
                // match it.
                this.staging = MemoryUtil.memCalloc(this.stride * MAX_BATCHES);
                this.allocations.add(() -> MemoryUtil.memFree(this.staging));
                this.instances = new MappableRingBuffer(() -> "Light beam instances", GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST | GpuBuffer.USAGE_MAP_WRITE, this.staging.capacity());
                this.allocations.add(this.instances);
                ByteBuffer selectorData = MemoryUtil.memCalloc(this.selectorStride * LightBeamParticleMesh.BATCH_SIZE);
                try {
                    // One record per starting slot 0 to 63 holds the slot index, 1 or 0 depending
                    // on whether device depth runs from zero to one, 0.12, and a zero fourth float
                    // left by the zeroed allocation.
                    for (int i = 0; i < LightBeamParticleMesh.BATCH_SIZE; i++)
                        selectorData.putFloat(i * this.selectorStride, i)
                                .putFloat(i * this.selectorStride + 4, RenderSystem.getDevice().isZZeroToOne() ? 1 : 0)
                                .putFloat(i * this.selectorStride + 8, 0.12F);
                    this.selectors = RenderSystem.getDevice().createBuffer(() -> "Light beam draw selectors", GpuBuffer.USAGE_UNIFORM, selectorData);
                    this.allocations.add(this.selectors);
                } finally {
                    MemoryUtil.memFree(selectorData);
                }
                for (int lod = 0; lod < LightBeamParticleMesh.LOD_COUNT; lod++) {
                    // Each vertex is five floats (20 bytes): x, y, ring, mode and u, matching the
                    // sink's arguments.
                    ByteBuffer vertexData = MemoryUtil.memAlloc(LightBeamParticleMesh.vertexCount(lod) * 20);
                    ByteBuffer indexData = null;
                    try {
                        // Indices are 16-bit values; the largest mesh, level 0, has 346 vertices.
                        ByteBuffer indexOutput = indexData = MemoryUtil.memAlloc(LightBeamParticleMesh.indexCount(lod) * Short.BYTES);
                        LightBeamParticleMesh.write(lod, (x, y, ring, mode, localU) -> vertexData.putFloat(x).putFloat(y)
                                        .putFloat(ring).putFloat(mode).putFloat(localU),
                                index -> indexOutput.putShort((short) index));
                        vertexData.flip();
                        indexData.flip();
                        this.vertices[lod] = RenderSystem.getDevice().createBuffer(() -> "Light beam template", GpuBuffer.USAGE_VERTEX, vertexData);
                        this.allocations.add(this.vertices[lod]);
                        this.indices[lod] = RenderSystem.getDevice().createBuffer(() -> "Light beam indices", GpuBuffer.USAGE_INDEX, indexData);
                        this.allocations.add(this.indices[lod]);
                    } finally {
                        // The host copies are freed on both success and failure.
                        MemoryUtil.memFree(indexData);
                        MemoryUtil.memFree(vertexData);
                    }
                }
            } catch (RuntimeException | Error failure) {
                try {
                    this.close();
                } catch (Exception cleanup) {
                    failure.addSuppressed(cleanup);
                }
                throw failure;
            }
        }

        private void prepare(List<LightBeamParticleFrame.Entry> entries, Vec3 camera, boolean depth) {
            // The rotation armed by the last render happens before writing, so this frame does not
            // overwrite the slot the previous frame drew from; if render never ran, the same slot
            // is reused.
            if (this.pendingRotation) {
                this.instances.rotate();
                this.pendingRotation = false;
            }
            GpuBuffer buffer = this.instances.currentBuffer();
            // clear resets only position and limit, so stale bytes from earlier frames stay until
            // the padding below overwrites them.
            this.staging.clear();
            int batchCount = 0;
            this.draws.build(entries, depth);
            // Entries are packed in order, 64 to a batch, each batch at a stride-aligned offset;
            // the draws built above use the same batch numbering.
            for (int start = 0, count = 0; start < entries.size(); start += LightBeamParticleMesh.BATCH_SIZE) {
                count = Math.min(LightBeamParticleMesh.BATCH_SIZE, entries.size() - start);
                int offset = batchCount * this.stride;
                this.staging.position(offset);
                for (int i = 0; i < count; i++) {
                    LightBeamParticleFrame.Entry entry = entries.get(start + i);
                    entry.shape().writeInstance(entry.segment(), camera, this.staging);
                }
                while (this.staging.position() < offset + BATCH_BYTES) this.staging.putFloat(0);
                // Entries are sorted far to near, so the last one in a batch is the closest.
                this.lods[batchCount] = LightBeamParticleMesh.lod(entries.get(start + count - 1).distanceSquared());
                this.batches[batchCount++] = buffer.slice(offset, BATCH_BYTES);
            }
            // Only the used batches are uploaded: the limit ends at the last batch's stride, and
            // position returns to 0.
            this.staging.limit(batchCount * this.stride).position(0);
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(buffer.slice(0, this.staging.remaining()), this.staging);
        }

        private void render(RenderPass pass, boolean depth) {
            this.pendingRotation = true;
            for (int draw = 0; draw < this.draws.size(); draw++) {
                // The level of detail is chosen per batch, so every draw in a batch uses the mesh
                // for that batch's nearest entry.
                int batch = this.draws.batch(draw), lod = this.lods[batch];
                // Without depth every draw starts at slot 0 of its batch, so no selector record is
                // bound.
                if (depth) {
                    pass.setPipeline(this.draws.glow(draw) ? MxtRenderPipelines.LIGHT_BEAM_GLOW_DEPTH : MxtRenderPipelines.LIGHT_BEAM_DEPTH);
                    // Binds the 16-byte selector record for the draw's starting slot; at a
                    // 256-byte stride, slot 10 is at byte 2560.
                    pass.setUniform("BeamDraw", this.selectors.slice((long) this.draws.first(draw) * this.selectorStride, 16));
                }
                pass.setUniform("LightBeamInstances", this.batches[batch]);
                pass.setVertexBuffer(0, this.vertices[lod]);
                pass.setIndexBuffer(this.indices[lod], VertexFormat.IndexType.SHORT);
                pass.drawIndexed(0, 0, LightBeamParticleMesh.indexCount(lod), this.draws.count(draw));
            }
        }

        @Override
        public void close() throws Exception {
            // A second close does nothing, including after a constructor failure has already
            // closed the object.
            if (this.closed) return;
            this.closed = true;
            Exception failure = null;
            // Resources are released newest first; once all have been tried, the first exception
            // is rethrown with later ones suppressed onto it.
            for (int i = this.allocations.size() - 1; i >= 0; i--) try {
                this.allocations.get(i).close();
            } catch (Exception exception) {
                if (failure == null) failure = exception;
                else if (failure != exception) failure.addSuppressed(exception);
            }
            this.allocations.clear();
            if (failure != null) throw failure;
        }
    }
}
