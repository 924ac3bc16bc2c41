/*
 * Tracks storm cloud entities per client level through join, leave and unload events, and on each
 * render-state extraction culls them and submits one instanced sky-volume draw. CLOUDS is the
 * shared state: extract prunes it, filters out invisible or distant clouds, orders the rest far to
 * near and keeps the nearest sixteen. The submitted Draw later picks a pipeline, has Buffers
 * upload the per-cloud parameters into a ring buffer, and returns a pass that draws the shared
 * cube mesh once per cloud.
 */
package com.fenvonex.mxt.render.entity;

import com.fenvonex.mxt.data.StormCloudOptions;
import com.fenvonex.mxt.entity.StormCloudEntity;
import com.fenvonex.mxt.render.MxtRenderPipelines;
import com.fenvonex.mxt.render.effect.EffectDraw;
import com.fenvonex.mxt.render.effect.SceneDepth;
import com.fenvonex.mxt.render.effect.WorldEffects;
import com.fenvonex.saturn.util.ClientRenderResources;
import com.fenvonex.saturn.util.CloseableResources;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.jspecify.annotations.Nullable;
import org.lwjgl.system.MemoryStack;

@EventBusSubscriber(Dist.CLIENT)
public final class StormCloudRenderer {
    // 16-byte header followed by 64 bytes per drawn cloud
    private static final int MAX_DRAWN = 16, UNIFORM_BYTES = 16 + MAX_DRAWN * 64;
    /**
     * Six cube faces, two triangles each, over the corners built in Buffers, where bit 0 of a
     * corner index picks the sign of x, bit 1 of y and bit 2 of z; the first face, corners 0, 1,
     * 3, 2, is the z = -1 side.
     */
    private static final short[] INDICES = {0, 1, 3, 0, 3, 2, 4, 6, 7, 4, 7, 5, 0, 4, 5, 0, 5, 1, 2, 3, 7, 2, 7, 6, 0, 2, 6, 0, 6, 4, 1, 5, 7, 1, 7, 3};
    /**
     * GPU buffers live in a world-scoped slot; prepare skips the draw when the slot yields null.
     */
    private static final CloseableResources.Slot<Buffers> BUFFERS = ClientRenderResources.world(Buffers::new);
    /**
     * Sets are identity-based, so clouds compare by reference; leave and extract drop a level's
     * set once it becomes empty.
     */
    private static final Map<ClientLevel, Set<StormCloudEntity>> CLOUDS = new HashMap<>();

    private StormCloudRenderer() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void join(EntityJoinLevelEvent event) {
        // Only storm clouds joining a client level are recorded, and a level's set is created on
        // the first such join.
        if (event.getLevel() instanceof ClientLevel level && event.getEntity() instanceof StormCloudEntity cloud)
            CLOUDS.computeIfAbsent(level, ignored -> Collections.newSetFromMap(new IdentityHashMap<>())).add(cloud);
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ClientLevel level && event.getEntity() instanceof StormCloudEntity cloud) {
            Set<StormCloudEntity> clouds = CLOUDS.get(level);
            // Removing the emptied set lets extract return early at its null check.
            if (clouds != null && clouds.remove(cloud) && clouds.isEmpty()) CLOUDS.remove(level);
        }
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Drops the whole set for the unloaded level so no references to its entities remain.
        if (event.getLevel() instanceof ClientLevel level) CLOUDS.remove(level);
    }

    @SubscribeEvent
    public static void extract(ExtractLevelRenderStateEvent event) {
        Set<StormCloudEntity> clouds = CLOUDS.get(event.getLevel());
        if (clouds == null) return;
        // Clouds no longer in their level are pruned here each frame, independent of leave events.
        clouds.removeIf(cloud -> !cloud.isAddedToLevel() || cloud.isRemoved());
        if (clouds.isEmpty()) {
            CLOUDS.remove(event.getLevel());
            return;
        }
        WorldEffects.Frame frame = WorldEffects.frame(event);
        if (frame == null) return;
        float partialTick = event.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        List<VisibleCloud> visible = new ArrayList<>();
        for (StormCloudEntity cloud : clouds) {
            StormCloudOptions options = cloud.options();
            float age = cloud.visualAgeTicks(partialTick);
            // Because && binds tighter than ||, a cloud is skipped when expired or when both its
            // cloud and lightning colours have zero alpha.
            if (cloud.expired() || ARGB.alpha(options.cloudColor()) == 0 && ARGB.alpha(options.lightningColor()) == 0)
                continue;
            // For example, a lifetime of 200 gives 10.0; tribulation clouds instead pass their
            // negated opacity, so 0.75 becomes -0.75, and are skipped at zero opacity.
            float life = options.lifetime() * 0.05F;
            if (cloud.isTribulationCloud()) {
                life = -cloud.tribulationOpacity(partialTick);
                if (life == 0.0F) continue;
            }
            Vec3 center = cloud.getPosition(partialTick);
            AABB bounds = options.bounds(center.x, center.y, center.z);
            // Culls clouds whose bounds lie more than 384 blocks from the camera (compared
            // squared, 147456) or outside the frustum.
            if (bounds.distanceToSqr(frame.camera()) > 384.0 * 384.0 || !event.getFrustum().isVisible(bounds))
                continue;
            // Keeps the low 24 bits of the UUID hash and divides by 2^24, giving a value in [0, 1)
            // that a float holds exactly; low bits 0x800000 give 0.5.
            float seed = (cloud.getUUID().hashCode() & 0x00ffffff) / 16777216.0F;
            visible.add(new VisibleCloud(center.subtract(frame.camera()), options, age, life, seed));
        }
        if (visible.isEmpty()) return;
        // Farthest first, so the sublist below keeps the nearest clouds in back-to-front order.
        visible.sort(Comparator.<VisibleCloud>comparingDouble(cloud -> cloud.relativeCenter.lengthSqr()).reversed());
        // With 20 visible clouds this keeps indices 4 to 19; copying detaches the list from the
        // buffer that is reused next frame.
        frame.submit(new Draw(List.copyOf(visible.subList(Math.max(0, visible.size() - MAX_DRAWN), visible.size()))));
    }

    private record VisibleCloud(Vec3 relativeCenter, StormCloudOptions options, float ageTicks, float life,
                                float seed) {
    }

    private record Draw(List<VisibleCloud> clouds) implements EffectDraw {
        @Override
        public Stage stage() {
            return Stage.SKY_VOLUME;
        }

        @Override
        public boolean needsDepth() {
            return true;
        }

        @Override
        public @Nullable Prepared prepare(WorldEffects.Frame frame, RenderTarget target) {
            Buffers buffers = BUFFERS.get();
            if (buffers == null) return null;
            GpuDevice device = RenderSystem.getDevice();
            SceneDepth depth = frame.skyDepth(target);
            // Drawing into a target other than the main one selects the sorted pipeline variants.
            boolean separate = target != Minecraft.getInstance().getMainRenderTarget();
            RenderPipeline basic = separate ? MxtRenderPipelines.STORM_CLOUD_SORTED : MxtRenderPipelines.STORM_CLOUD;
            RenderPipeline enhanced = separate ? MxtRenderPipelines.STORM_CLOUD_SORTED_DEPTH : MxtRenderPipelines.STORM_CLOUD_DEPTH;
            // The depth-reading variant is used only when scene depth exists and the pipeline
            // precompiles as valid; otherwise the basic variant draws without depth.
            boolean useDepth = depth != null && device.precompilePipeline(enhanced).isValid();
            RenderPipeline pipeline = useDepth ? enhanced : basic;
            GpuBuffer parameters = buffers.upload(clouds);
            // Identity model transform, white colour and zero offset, so only the current
            // model-view matrix affects the cube.
            GpuBufferSlice transforms = RenderSystem.getDynamicUniforms().writeTransform(
                    RenderSystem.getModelViewMatrix(), new Vector4f(1.0F), new Vector3f(), new Matrix4f());
            return pass -> {
                pass.setPipeline(pipeline);
                pass.setUniform("DynamicTransforms", transforms);
                pass.setUniform("StormCloudInstances", parameters);
                if (useDepth) depth.bind(pass);
                pass.setVertexBuffer(0, buffers.vertices);
                pass.setIndexBuffer(buffers.indices, VertexFormat.IndexType.SHORT);
                // Marking the buffer drawn makes the next upload rotate to another ring slot
                // instead of overwriting data this pass still reads.
                buffers.drawn = true;
                // Each instance draws all 36 indices, one instance per cloud, at most sixteen.
                pass.drawIndexed(0, 0, INDICES.length, clouds.size());
            };
        }
    }

    /**
     * Owns the cube vertex and index buffers and the ring of uniform buffers holding per-cloud
     * parameters.
     */
    private static final class Buffers implements AutoCloseable {
        private final GpuBuffer vertices, indices;
        private final MappableRingBuffer instances;
        private boolean drawn;

        private Buffers() {
            GpuDevice device = RenderSystem.getDevice();
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // eight corners of a unit cube, three floats each
                ByteBuffer points = stack.malloc(8 * 3 * Float.BYTES);
                for (int i = 0; i < 8; i++)
                    points.putFloat((i & 1) == 0 ? -1.0F : 1.0F).putFloat((i & 2) == 0 ? -1.0F : 1.0F)
                            .putFloat((i & 4) == 0 ? -1.0F : 1.0F);
                ByteBuffer triangles = stack.malloc(INDICES.length * Short.BYTES);
                for (short index : INDICES) triangles.putShort(index);
                this.vertices = device.createBuffer(() -> "Storm cloud bounds", GpuBuffer.USAGE_VERTEX, points.flip());
                // Nested handlers close the buffers already created when a later creation fails,
                // then rethrow.
                try {
                    this.indices = device.createBuffer(() -> "Storm cloud triangles", GpuBuffer.USAGE_INDEX, triangles.flip());
                    try {
                        this.instances = new MappableRingBuffer(() -> "Storm cloud instances", GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_COPY_DST | GpuBuffer.USAGE_MAP_WRITE, UNIFORM_BYTES);
                    } catch (RuntimeException | Error exception) {
                        this.indices.close();
                        throw exception;
                    }
                } catch (RuntimeException | Error exception) {
                    this.vertices.close();
                    throw exception;
                }
            }
        }

        private GpuBuffer upload(List<VisibleCloud> clouds) {
            // An upload that was never drawn reuses the current buffer rather than advancing the
            // ring.
            if (drawn) {
                instances.rotate();
                drawn = false;
            }
            GpuDevice device = RenderSystem.getDevice();
            try (MemoryStack stack = MemoryStack.stackPush()) {
                // Zeroed memory leaves unused cloud slots as zeros; the header's first float is 1
                // for a zero-to-one depth range, else 0, padded to 16 bytes, and each cloud then
                // writes 16 floats (64 bytes): centre and radius, half thickness, age, life and
                // seed, then two RGBA colours.
                ByteBuffer data = stack.calloc(UNIFORM_BYTES);
                data.putFloat(device.isZZeroToOne() ? 1.0F : 0.0F).position(16);
                for (VisibleCloud visible : clouds) {
                    StormCloudOptions options = visible.options;
                    Vec3 center = visible.relativeCenter;
                    data.putFloat((float) center.x).putFloat((float) center.y).putFloat((float) center.z)
                            .putFloat(options.radius());
                    data.putFloat(options.thickness() * 0.5F).putFloat(visible.ageTicks).putFloat(visible.life)
                            .putFloat(visible.seed);
                    putColor(data, options.cloudColor());
                    putColor(data, options.lightningColor());
                }
                GpuBuffer buffer = instances.currentBuffer();
                // Rewinding to 0 leaves the limit at capacity, so the full 1040 bytes are written
                // each frame.
                device.createCommandEncoder().writeToBuffer(buffer.slice(), data.position(0));
                return buffer;
            }
        }

        /**
         * Writes four floats, red, green, blue, then alpha, each as a 0 to 1 fraction.
         */
        private static void putColor(ByteBuffer data, int color) {
            data.putFloat(ARGB.redFloat(color)).putFloat(ARGB.greenFloat(color)).putFloat(ARGB.blueFloat(color))
                    .putFloat(ARGB.alphaFloat(color));
        }

        @Override
        public void close() {
            // The ring buffer closes first, then indices and vertices, and those two are closed
            // even if closing the ring throws.
            try (GpuBuffer vertices = this.vertices; GpuBuffer indices = this.indices) {
                if (instances != null) instances.close();
            }
        }
    }
}
