// Stand-in for Minecraft's LevelRenderer: draws one frame of the client's level into the recording renderer, extracting
// what is in view, letting renderers submit and firing the stage events in the game's order; and the world's targets.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ParticleFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.state.level.ParticleGroupRenderState;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.jspecify.annotations.Nullable;

public class LevelRenderer {
    private static final float DEGREES = (float) Math.PI / 180, FAR = 1024;
    private static final int[] QUAD = {0, 1, 2, 2, 3, 0};
    /** Set when translucent particles draw to their own target (Fabulous graphics); null draws to the main target. */
    public @Nullable RenderTarget particlesTarget;
    /** Reused between frames, as the game reuses its render state. */
    private final LevelRenderState renderState = new LevelRenderState();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final TextureManager textures = new TextureManager();

    public @Nullable RenderTarget getParticlesTarget() {
        return this.particlesTarget;
    }

    /** One frame of the level as the player's eyes see it; nothing without a level and player. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderLevel(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) return;
        // Renderers are built on the first frame here, while Minecraft builds them on resource
        // reload.
        if (this.entityRenderDispatcher.renderers.isEmpty())
            this.entityRenderDispatcher.renderers.putAll(EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this.entityRenderDispatcher,
                    new PlayerSkinRenderCache(profile -> new PlayerInfo(profile.partialProfile(), false).getSkin()))));
        Camera camera = new Camera();
        camera.setup(level, minecraft.player, false, false, partialTick);
        Vec3 eye = camera.position();
        RenderTarget main = minecraft.getMainRenderTarget();
        GpuDevice device = RenderSystem.getDevice();
        // The game's view: yaw 0 looks south (+Z), pitch turns down.
        Matrix4f view = new Matrix4f().rotation(new Quaternionf().rotationYXZ((float) Math.PI - camera.yRot() * DEGREES, -camera.xRot() * DEGREES, 0).conjugate());
        // The field of view is fixed at 70 degrees here, unlike Minecraft, whose field of view
        // follows the player's setting.
        Matrix4f projection = new Matrix4f().setPerspective(70 * DEGREES, (float) main.width / main.height, 0.05F, FAR, device.isZZeroToOne());
        RenderSystem.getModelViewStack().set(view);
        RenderSystem.setProjectionMatrix(device.createBuffer(() -> "Projection", GpuBuffer.USAGE_UNIFORM,
                projection.get(ByteBuffer.allocateDirect(64).order(ByteOrder.nativeOrder()))).slice());
        Frustum frustum = new Frustum(view, projection);
        frustum.prepare(eye.x, eye.y, eye.z);

        // Extraction: the camera, the entities in view and the particle groups, then the mods' own.
        CameraRenderState cameraState = this.renderState.cameraRenderState;
        cameraState.pos = eye;
        List<EntityRenderer> renderers = new ArrayList<>();
        List<EntityRenderState> states = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            EntityRenderer renderer = this.entityRenderDispatcher.getRenderer(entity);
            // The player is always skipped here, while Minecraft draws it in third-person view.
            if (entity == minecraft.player || renderer == null || !renderer.shouldRender(entity, frustum, eye.x, eye.y, eye.z)) continue;
            renderers.add(renderer);
            states.add(renderer.createRenderState(entity, partialTick));
        }
        minecraft.particleEngine.extract(this.renderState.particlesRenderState, frustum, camera, partialTick);
        NeoForge.EVENT_BUS.post(new ExtractLevelRenderStateEvent(this, this.renderState, level, frustum, ignored -> partialTick));

        // Submission, each entity posed relative to the camera.
        SubmitNodeStorage collector = new SubmitNodeStorage();
        for (int i = 0; i < states.size(); i++) {
            EntityRenderState state = states.get(i);
            Vec3 offset = renderers.get(i).getRenderOffset(state);
            PoseStack pose = new PoseStack();
            pose.translate(state.x - eye.x + offset.x, state.y - eye.y + offset.y, state.z - eye.z + offset.z);
            renderers.get(i).submit(state, pose, collector, cameraState);
        }
        for (ParticleGroupRenderState particles : this.renderState.particlesRenderState.particles) particles.submit(collector, cameraState);
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(this.renderState, new PoseStack(), collector));

        // Drawing: features and opaque particles, then translucent particles, each followed by its stage event.
        CommandEncoder encoder = device.createCommandEncoder();
        ParticleFeatureRenderer.ParticleBufferCache cache = new ParticleFeatureRenderer.ParticleBufferCache();
        GpuBufferSlice transforms = RenderSystem.getDynamicUniforms().writeTransform(view, new Vector4f(1), new Vector3f(), new Matrix4f());
        // Only custom geometry and particles are drawn here: there is no sky, terrain, weather or
        // clouds, and the submitted models and model parts are kept in the collector but not drawn
        // by this method, unlike Minecraft.
        try (RenderPass pass = encoder.createRenderPass(() -> "Level features", main.getColorTextureView(), OptionalInt.empty(),
                main.getDepthTextureView(), OptionalDouble.empty())) {
            RenderSystem.bindDefaultUniforms(pass);
            for (SubmitNodeStorage.Geometry geometry : collector.customGeometry) draw(pass, geometry, transforms);
            this.particles(collector, cache, pass, false);
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterOpaqueFeatures(this, this.renderState));
        RenderTarget target = this.particlesTarget == null ? main : this.particlesTarget;
        try (RenderPass pass = encoder.createRenderPass(() -> "Translucent particles", target.getColorTextureView(), OptionalInt.empty(),
                target.getDepthTextureView(), OptionalDouble.empty())) {
            RenderSystem.bindDefaultUniforms(pass);
            this.particles(collector, cache, pass, true);
        }
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterTranslucentParticles(this, this.renderState));
        // Posted although no weather is drawn in this stub.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterWeather(this, this.renderState));
        // Posted at the end of the level here, while NeoForge posts it after the whole frame, GUI
        // included.
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
    }

    private void particles(SubmitNodeStorage collector, ParticleFeatureRenderer.ParticleBufferCache cache, RenderPass pass, boolean translucent) {
        for (SubmitNodeCollector.ParticleGroupRenderer group : collector.particleGroups) {
            QuadParticleRenderState.PreparedBuffers prepared = group.prepare(cache, translucent);
            if (prepared != null) group.render(prepared, cache, pass, this.textures);
        }
    }

    /** Uploads the submitted vertices with an index list in the pipeline's mode, quads as two triangles. */
    private static void draw(RenderPass pass, SubmitNodeStorage.Geometry geometry, GpuBufferSlice transforms) {
        MeshData mesh = geometry.mesh();
        boolean quads = mesh.mode() == VertexFormat.Mode.QUADS;
        int count = quads ? mesh.vertexCount() / 4 * 6 : mesh.vertexCount();
        ByteBuffer indices = ByteBuffer.allocate(count * 2).order(ByteOrder.nativeOrder());
        for (int i = 0; i < count; i++) indices.putShort((short) (quads ? i / 6 * 4 + QUAD[i % 6] : i));
        GpuDevice device = RenderSystem.getDevice();
        pass.setPipeline(geometry.type().setup().pipeline());
        pass.setUniform("DynamicTransforms", transforms);
        pass.setVertexBuffer(0, device.createBuffer(() -> geometry.type().name(), GpuBuffer.USAGE_VERTEX, mesh.vertexBuffer()));
        pass.setIndexBuffer(device.createBuffer(() -> geometry.type().name() + " indices", GpuBuffer.USAGE_INDEX, indices.flip()), VertexFormat.IndexType.SHORT);
        pass.drawIndexed(0, 0, count, 1);
    }
}
