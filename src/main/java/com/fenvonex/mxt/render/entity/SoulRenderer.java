/*
 * Draws a soul entity as a ghost of the creature its appearance describes. extractRenderState
 * builds or reuses a client-only proxy LivingEntity, copies the soul's position and rotation onto
 * it, and asks that proxy's own renderer for a body render state. submit then runs that renderer
 * through a SoulModelCollector; when nothing reaches the collector, because there was no
 * appearance, the proxy could not be made, or rendering failed, it draws a small tinted double
 * pyramid instead. A failure is remembered on the cached proxy, so later frames go straight to the
 * fallback.
 */
package com.fenvonex.mxt.render.entity;

import com.fenvonex.mxt.entity.SoulEntity;
import com.fenvonex.mxt.render.MxtRenderTypes;
import com.fenvonex.mxt.render.entity.state.SoulRenderState;
import com.fenvonex.mxt.runtime.world.SoulAppearance;
import com.fenvonex.saturn.profiling.LoggerDispatcher;
import com.fenvonex.saturn.profiling.LoggingLevel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.ClientMannequin;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4fc;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public final class SoulRenderer extends EntityRenderer<SoulEntity, SoulRenderState> {
    private static final LoggerDispatcher LOGGER = LoggerDispatcher.of(LogUtils.getLogger(), LoggingLevel.WARN, LoggingLevel.WARN);
    /**
     * Skin lookup handed to mannequin proxies.
     */
    private final PlayerSkinRenderCache skinCache;

    public SoulRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.skinCache = context.getPlayerSkinRenderCache();
    }

    @Override
    public @NonNull SoulRenderState createRenderState() {
        return new SoulRenderState();
    }

    @Override
    public void extractRenderState(@NonNull SoulEntity entity, @NonNull SoulRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Clearing first means any early return leaves submit with no body, which leads to the
        // fallback shape.
        state.renderer = null;
        state.body = null;
        state.model = null;
        state.texture = null;
        state.renderFailure = null;
        SoulAppearance appearance = entity.appearance().orElse(null);
        if (appearance == null) return;

        // The proxy is kept on the soul itself; one made by another renderer instance is replaced,
        // not reused.
        Cached cached = entity.clientAppearance() instanceof Cached existing && existing.owner == this
                ? existing
                : this.create(appearance);
        entity.clientAppearance(cached);
        // A Cached with no entity, or one marked failed, is kept and reused, so creation is not
        // retried for this renderer.
        if (cached.entity == null || cached.failed) return;

        LivingEntity proxy = cached.entity;
        proxy.setPos(entity.position());
        proxy.setYRot(entity.getYRot());
        proxy.setXRot(entity.getXRot());
        proxy.setYBodyRot(entity.getYRot());
        proxy.setYHeadRot(entity.getYRot());
        // Old body and head yaw match the new values, so interpolation by partialTick adds no
        // swing.
        proxy.yBodyRotO = proxy.yBodyRot;
        proxy.yHeadRotO = proxy.yHeadRot;
        // Copying tickCount keeps the proxy's animations in step with the soul's age.
        proxy.tickCount = entity.tickCount;
        proxy.setOldPosAndRot();
        try {
            // Raw type, because the proxy's entity class is only known at run time.
            EntityRenderer renderer = this.entityRenderDispatcher.getRenderer(proxy);
            EntityRenderState body = renderer.createRenderState(proxy, partialTick);
            // Strips everything but the body: fixed light, no name or score text, no shadow or
            // leash, no outline, and forced visible.
            body.lightCoords = 15728880;
            body.nameTag = null;
            body.scoreText = null;
            body.shadowPieces.clear();
            body.leashStates = null;
            body.outlineColor = 0;
            body.isInvisible = false;
            if (body instanceof LivingEntityRenderState living) {
                living.deathTime = 0;
                living.hasRedOverlay = false;
                living.scale = appearance.scale();
            }
            state.renderer = renderer;
            state.body = body;
            // Called from submit if the proxy's renderer throws there; marking the Cached failed
            // stops later frames from trying it again.
            state.renderFailure = failure -> {
                cached.failed = true;
                LOGGER.log("Unable to submit soul appearance {}; using a generic manifestation", appearance.entityType(), failure);
            };
            if (renderer instanceof LivingEntityRenderer livingRenderer) {
                state.model = livingRenderer.getModel();
                // The cast expects a LivingEntityRenderer to produce a LivingEntityRenderState;
                // the texture lets SoulModelCollector texture the body model.
                state.texture = livingRenderer.getTextureLocation((LivingEntityRenderState) body);
            }
        } catch (RuntimeException failure) {
            cached.failed = true;
            // Nulling the renderer is enough for submit to skip the body, even if state.body was
            // already set.
            state.renderer = null;
            LOGGER.log("Unable to render soul appearance {}; using a generic manifestation", appearance.entityType(), failure);
        }
    }

    private Cached create(SoulAppearance appearance) {
        try {
            ClientLevel level = Minecraft.getInstance().level;
            // Without a level no proxy can be made; the empty result is cached like any other
            // failure.
            if (level == null) return new Cached(this, null);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(appearance.entityType()).orElse(null);
            Entity created;
            if (type == EntityType.PLAYER && appearance.profile().isPresent()) {
                PlayerInfo info = new PlayerInfo(appearance.profile().get().partialProfile(), false);
                // Player appearances with a profile get a remote player whose skin comes from that
                // profile's PlayerInfo.
                created = new RemotePlayer(level, info.getProfile()) {
                    @Override
                    public @NonNull PlayerSkin getSkin() {
                        return info.getSkin();
                    }
                };
            } else if (type == EntityType.MANNEQUIN) {
                PlayerSkinRenderCache cache = this.skinCache;
                created = new ClientMannequin(level, cache) {
                    @Override
                    public @NonNull PlayerSkin getSkin() {
                        return cache.getOrDefault(this.getProfile()).playerSkin();
                    }
                };
            } else {
                // An unknown entity id gives a null type and therefore a null entity.
                created = type == null ? null : type.create(level, EntitySpawnReason.LOAD);
            }
            // Only living entities go through this path; anything else ends with an empty Cached.
            if (!(created instanceof LivingEntity living)) return new Cached(this, null);
            // Applies the stored synced data and equipment, then resets pose, health, hurt and
            // death timers, motion and invisibility so the ghost stands still and whole; silent
            // and noPhysics keep the proxy inert.
            living.getEntityData().assignValues(appearance.metadata());
            appearance.equipment().forEach(living::setItemSlot);
            living.setPose(Pose.STANDING);
            living.setHealth(living.getMaxHealth());
            living.hurtTime = 0;
            living.deathTime = 0;
            living.setDeltaMovement(Vec3.ZERO);
            living.setInvisible(false);
            living.setSilent(true);
            living.noPhysics = true;
            return new Cached(this, living);
        } catch (RuntimeException failure) {
            LOGGER.log("Unable to create soul appearance {}; using a generic manifestation", appearance.entityType(), failure);
            return new Cached(this, null);
        }
    }

    @Override
    public void submit(SoulRenderState state, @NonNull PoseStack pose, @NonNull SubmitNodeCollector collector, @NonNull CameraRenderState camera) {
        pose.pushPose();
        try {
            // Bobs the soul between 0.07 and 0.17 blocks up; at ageInTicks 0 it sits at 0.12, and
            // a full cycle takes about 105 ticks.
            pose.translate(0.0, 0.12 + Math.sin(state.ageInTicks * 0.06) * 0.05, 0.0);
            // Models and model parts are counted as they pass through the ghost collector;
            // if nothing was submitted, fall back to a generic shape.
            SoulModelCollector ghost = new SoulModelCollector(collector, state.model, state.texture);
            if (state.renderer != null && state.body != null) {
                // A separate stack seeded with the current matrix keeps pushes, pops or a throw
                // inside the proxy's renderer from unbalancing the caller's stack.
                PoseStack bodyPose = new PoseStack();
                bodyPose.last().set(pose.last());
                try {
                    Vec3 offset = state.renderer.getRenderOffset(state.body);
                    bodyPose.translate(offset.x, offset.y, offset.z);
                    state.renderer.submit(state.body, bodyPose, ghost, camera);
                } catch (RuntimeException failure) {
                    // Only submit-time failures are reported here; extraction failures were
                    // already logged.
                    if (state.renderFailure != null) state.renderFailure.accept(failure);
                }
            }
            if (!ghost.submitted()) {
                // Copied into locals so the lambda, run later, captures the values rather than the
                // state object.
                float width = state.boundingBoxWidth;
                float height = state.boundingBoxHeight;
                collector.submitCustomGeometry(pose, MxtRenderTypes.swordBlade(),
                        (transform, buffer) -> fallback(transform.pose(), buffer, width, height));
            }
        } finally {
            pose.popPose();
        }
    }

    @Override
    protected @NonNull AABB getBoundingBoxForCulling(SoulEntity entity) {
        // A fixed half-block margin around the soul's own box.
        return entity.getBoundingBox().inflate(0.5);
    }

    private static void fallback(Matrix4fc pose, VertexConsumer buffer, float width, float height) {
        // Example: width 0.6 and height 1.8 give radius 0.24 and middle 0.9, so the shape spans 0
        // to 1.8 high; the minimums keep very small boxes visible.
        float radius = Math.max(0.15F, width * 0.4F);
        float middle = Math.max(0.25F, height * 0.5F);
        // Each of the four sides joins two neighbouring corner points at mid height to the bottom
        // tip and then to the top tip, giving eight faces.
        for (int side = 0; side < 4; side++) {
            double angle = side * Math.PI * 0.5;
            double next = angle + Math.PI * 0.5;
            float x = (float) Math.cos(angle) * radius;
            float z = (float) Math.sin(angle) * radius;
            float nx = (float) Math.cos(next) * radius;
            float nz = (float) Math.sin(next) * radius;
            for (float tip : new float[]{0.0F, middle * 2.0F}) {
                buffer.addVertex(pose, 0.0F, tip, 0.0F).setColor(SoulModelCollector.TINT);
                buffer.addVertex(pose, x, middle, z).setColor(SoulModelCollector.TINT);
                buffer.addVertex(pose, nx, middle, nz).setColor(SoulModelCollector.TINT);
                // The tip is repeated to give each triangle a fourth vertex.
                buffer.addVertex(pose, 0.0F, tip, 0.0F).setColor(SoulModelCollector.TINT);
            }
        }
    }

    /**
     * Per-soul proxy holder; owner ties it to the renderer that made it, and failed is set once
     * extracting or submitting the proxy has thrown.
     */
    private static final class Cached {
        private final SoulRenderer owner;
        private final @Nullable LivingEntity entity;
        private boolean failed;

        private Cached(SoulRenderer owner, @Nullable LivingEntity entity) {
            this.owner = owner;
            this.entity = entity;
        }
    }
}
