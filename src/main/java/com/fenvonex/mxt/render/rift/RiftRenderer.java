/*
 * Draws rift portals each frame from the synced client entries plus any editor preview. On
 * extract, it culls entries by distance and frustum. With an opaque surface stage, it queues
 * GPU-buffer draws that use a per-portal mesh cache. Otherwise it stores the entries in the render
 * state for submitFallback, which emits plain coloured triangles. The cache is rebuilt only when
 * an entry's revision changes and is pruned to the current id set every frame, closing the GPU
 * buffers it drops.
 */
package com.fenvonex.mxt.render.rift;

import com.fenvonex.mxt.config.MxtClientConfig;
import com.fenvonex.mxt.data.rift.RiftAppearance;
import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftShape;
import com.fenvonex.mxt.render.MxtRenderPipelines;
import com.fenvonex.mxt.render.MxtRenderTypes;
import com.fenvonex.mxt.render.effect.EffectDraw;
import com.fenvonex.mxt.render.effect.WorldEffects;
import com.fenvonex.mxt.runtime.rift.RiftColors;
import com.fenvonex.mxt.runtime.rift.RiftVisual;
import com.fenvonex.mxt.screen.rift.RiftEditorScreen;
import com.fenvonex.saturn.util.ClientRenderResources;
import com.fenvonex.saturn.util.CloseableResources;
import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.system.MemoryUtil;

@EventBusSubscriber(Dist.CLIENT)
public final class RiftRenderer {
    /**
     * The cache is obtained through a world-scoped resource slot; get may yield null, in which
     * case nothing is extracted that frame.
     */
    private static final CloseableResources.Slot<Cache> CACHE = ClientRenderResources.world(Cache::new);
    private static final ContextKey<List<RiftClientState.Entry>> FALLBACK = new ContextKey<>(Identifier.fromNamespaceAndPath("mxt", "rift_fallback"));

    private RiftRenderer() {
    }

    @SubscribeEvent
    public static void extract(final ExtractLevelRenderStateEvent event) {
        final WorldEffects.Frame frame = WorldEffects.frame(event);
        if (frame == null)
            return;
        final Cache cache = CACHE.get();
        if (cache == null)
            return;
        final List<RiftClientState.Entry> records = new ArrayList<>(RiftClientState.entries());
        final List<RiftClientState.Entry> preview = RiftEditorScreen.preview();
        final UUID editing = RiftEditorScreen.previewedId();
        // The portal being edited is taken out of the synced list so that only its preview copy is
        // drawn.
        if (editing != null) records.removeIf(entry -> entry.id().equals(editing));
        records.addAll(preview);
        // Pruning uses the full record list before culling, so portals that are merely off-screen
        // or far away keep their GPU meshes.
        cache.retain(records);
        final List<RiftClientState.Entry> fallback = new ArrayList<>();
        for (final RiftClientState.Entry record : records) {
            // 65536 is 256 squared, so portals beyond 256 blocks from the camera are skipped; the
            // bounds are inflated by 0.5 before the frustum test.
            if (!record.visual().enabled() || record.mesh().bounds().distanceToSqr(frame.camera()) > 65_536 || !event.getFrustum().isVisible(record.mesh().bounds().inflate(0.5)))
                continue;
            // Without an opaque surface pass, draw through the fallback render type instead.
            if (!frame.opaqueSurface()) {
                fallback.add(record);
                continue;
            }
            final Mesh mesh = cache.mesh(record);
            frame.submit(new Draw(record, mesh));
        }
        // Render data is set every frame, even as an empty list, so submitFallback never draws a
        // stale list.
        event.getRenderState().setRenderData(FALLBACK, List.copyOf(fallback));
    }

    @SubscribeEvent
    public static void submitFallback(final SubmitCustomGeometryEvent event) {
        final List<RiftClientState.Entry> records = event.getLevelRenderState().getRenderData(FALLBACK);
        if (records == null)
            return;
        final Vec3 camera = event.getLevelRenderState().cameraRenderState.pos;
        for (final RiftClientState.Entry entry : records) {
            event.getPoseStack().pushPose();
            final Vec3 relative = entry.visual().placement().origin().subtract(camera);
            event.getPoseStack().translate(relative.x, relative.y, relative.z);
            // Vertices are emitted unindexed, three per triangle, in placement-plane coordinates
            // relative to the origin that the pose was translated to, with the portal colour made
            // fully opaque.
            event.getSubmitNodeCollector().submitCustomGeometry(event.getPoseStack(), MxtRenderTypes.riftFallback(), (pose, buffer) -> {
                for (final var triangle : entry.mesh().triangles())
                    for (final int i : new int[]{triangle.a(), triangle.b(), triangle.c()}) {
                        final var vertex = entry.visual().shape().vertices().get(i);
                        final var placement = entry.visual().placement();
                        final Vec3 offset = placement.tangent().scale(vertex.u()).add(placement.bitangent().scale(vertex.v()));
                        buffer.addVertex(pose, (float) offset.x, (float) offset.y, (float) offset.z).setColor(ARGB.opaque(entry.visual().color()));
                    }
            });
            event.getPoseStack().popPose();
        }
    }

    private record Draw(RiftClientState.Entry entry, Mesh mesh) implements EffectDraw {
        @Override
        public Stage stage() {
            return Stage.OPAQUE_SURFACE;
        }

        @Override
        public Prepared prepare(final WorldEffects.Frame frame, final RenderTarget target) {
            final Vec3 relative = entry.visual().placement().origin().subtract(frame.camera());
            // The model-view matrix is translated by the origin-minus-camera offset, matching the
            // origin-relative vertex positions built in Mesh; colour multiplier is white and the
            // remaining transform slots are zero and identity.
            final GpuBufferSlice transforms = RenderSystem.getDynamicUniforms().writeTransform(new Matrix4f(RenderSystem.getModelViewMatrix()).translate((float) relative.x, (float) relative.y, (float) relative.z), new Vector4f(1), new Vector3f(), new Matrix4f());
            // The full RIFT pipeline is used only when the config enables shaders and the pipeline
            // compiles; otherwise RIFT_BASIC draws the same buffers.
            final boolean shader = MxtClientConfig.INSTANCE.rifts.shaders.getValue() && RenderSystem.getDevice().precompilePipeline(MxtRenderPipelines.RIFT).isValid();
            return pass -> {
                pass.setPipeline(shader ? MxtRenderPipelines.RIFT : MxtRenderPipelines.RIFT_BASIC);
                pass.setUniform("DynamicTransforms", transforms);
                pass.setUniform("RiftParameters", mesh.parameters);
                pass.setVertexBuffer(0, mesh.vertices);
                // Indices are 16-bit, matching the shorts written by Mesh.
                pass.setIndexBuffer(mesh.indices, VertexFormat.IndexType.SHORT);
                pass.drawIndexed(0, 0, mesh.count, 1);
            };
        }
    }

    private static final class Cache implements AutoCloseable {
        private final Map<UUID, Mesh> meshes = new HashMap<>();

        void retain(final List<RiftClientState.Entry> entries) {
            final Set<UUID> ids = new HashSet<>();
            for (final RiftClientState.Entry entry : entries) ids.add(entry.id());
            // Iterates over a copy of the keys because entries are removed from the map inside the
            // loop.
            for (final UUID id : Set.copyOf(this.meshes.keySet()))
                if (!ids.contains(id)) this.meshes.remove(id).close();
        }

        Mesh mesh(final RiftClientState.Entry entry) {
            Mesh mesh = this.meshes.get(entry.id());
            // The replacement is built before the old mesh is closed, so if construction throws,
            // the old mesh remains cached and usable.
            if (mesh == null || mesh.revision != entry.revision()) {
                final Mesh replacement = new Mesh(entry);
                if (mesh != null) mesh.close();
                mesh = replacement;
                this.meshes.put(entry.id(), mesh);
            }
            return mesh;
        }

        @Override
        public void close() {
            this.meshes.values().forEach(Mesh::close);
            this.meshes.clear();
        }
    }

    /**
     * Owns three GPU buffers built once from an entry: positions with UVs, triangle indices, and a
     * uniform block of material parameters. The fields are final; a changed revision needs a new
     * Mesh.
     */
    private static final class Mesh implements AutoCloseable {
        final long revision;
        final GpuBuffer vertices, indices, parameters;
        final int count;

        Mesh(final RiftClientState.Entry entry) {
            this.revision = entry.revision();
            final RiftVisual visual = entry.visual();
            final RiftShape shape = visual.shape();
            final RiftPlacement placement = visual.placement();
            final RiftAppearance appearance = visual.appearance();
            this.count = entry.mesh().triangles().size() * 3;
            // Each vertex takes 20 bytes: x, y, z offset in the placement plane followed by u and
            // v.
            final ByteBuffer vertexData = MemoryUtil.memAlloc(shape.vertices().size() * 20);
            final ByteBuffer indexData = MemoryUtil.memAlloc(this.count * Short.BYTES);
            // The zeroed 2128-byte uniform block holds an 80-byte header of five vec4s, followed
            // by one vec4 per vertex. That leaves room for 128 vertex entries.
            final ByteBuffer materialData = MemoryUtil.memCalloc(2128);
            // Tracks buffers created so far so a failure part-way closes them; parameters is
            // created last, so nothing remains open if it throws.
            final List<GpuBuffer> allocated = new ArrayList<>();
            try {
                for (final var vertex : shape.vertices()) {
                    final Vec3 offset = placement.tangent().scale(vertex.u()).add(placement.bitangent().scale(vertex.v()));
                    vertexData.putFloat((float) offset.x).putFloat((float) offset.y).putFloat((float) offset.z)
                            .putFloat((float) vertex.u()).putFloat((float) vertex.v());
                }
                for (final var triangle : entry.mesh().triangles())
                    indexData.putShort((short) triangle.a()).putShort((short) triangle.b()).putShort((short) triangle.c());
                final int color = visual.color();
                // An edge colour of -1 means none was set, and a rim colour is derived from the
                // main colour instead.
                final int edge = appearance.edgeColor() == -1 ? RiftColors.rim(color) : appearance.edgeColor();
                tint(materialData, color);
                tint(materialData, edge);
                materialData.putFloat((float) appearance.speed()).putFloat((float) appearance.edgeWidth())
                        .putFloat(appearance.style().equals("rift") ? 1 : 0).putFloat(shape.vertices().size());
                // Texture rotation is converted from degrees to radians before upload.
                materialData.putFloat((float) appearance.textureScale()).putFloat((float) Math.toRadians(appearance.textureRotation()))
                        .putFloat((float) appearance.textureU()).putFloat((float) appearance.textureV());
                materialData.putFloat((float) appearance.glow()).putFloat((float) appearance.particles()).putFloat(0).putFloat(0);
                for (final var vertex : shape.vertices())
                    materialData.putFloat((float) vertex.u()).putFloat((float) vertex.v()).putFloat(0).putFloat(0);
                vertexData.flip();
                indexData.flip();
                // The material block is uploaded at full capacity, including its zeroed tail,
                // rather than flipped to the written length.
                materialData.position(0);
                materialData.limit(materialData.capacity());
                this.vertices = RenderSystem.getDevice().createBuffer(() -> "Rift surface", GpuBuffer.USAGE_VERTEX, vertexData);
                allocated.add(this.vertices);
                this.indices = RenderSystem.getDevice().createBuffer(() -> "Rift triangles", GpuBuffer.USAGE_INDEX, indexData);
                allocated.add(this.indices);
                this.parameters = RenderSystem.getDevice().createBuffer(() -> "Rift material", GpuBuffer.USAGE_UNIFORM, materialData);
            } catch (final RuntimeException | Error failure) {
                allocated.forEach(GpuBuffer::close);
                throw failure;
            } finally {
                MemoryUtil.memFree(vertexData);
                MemoryUtil.memFree(indexData);
                MemoryUtil.memFree(materialData);
            }
        }

        private static void tint(final ByteBuffer buffer, final int color) {
            // Takes the low 24 bits as RGB and forces alpha to 1, so 0xFF8040 becomes 1.0, about
            // 0.502, about 0.251 and 1.0.
            buffer.putFloat((color >> 16 & 255) / 255f).putFloat((color >> 8 & 255) / 255f).putFloat((color & 255) / 255f).putFloat(1);
        }

        @Override
        public void close() {
            this.parameters.close();
            this.indices.close();
            this.vertices.close();
        }
    }
}
