/*
 * Draws a meteor entity by copying its motion, timing, size, color and flame shape into a
 * MeteorRenderState, then turning the motion direction into a rotation and passing the state and
 * that rotation to BurningItemManager. extractRenderState must run before submit, because submit
 * reads only the velocity stored there. The culling box is widened by the flame size, so the flame
 * is still drawn when the entity's own box is off screen.
 */
package com.fenvonex.mxt.render.entity;

import com.fenvonex.mxt.entity.MeteorEntity;
import com.fenvonex.mxt.render.entity.flame.BurningItemManager;
import com.fenvonex.mxt.render.entity.state.MeteorRenderState;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.jspecify.annotations.NonNull;

public class MeteorRenderer extends EntityRenderer<MeteorEntity, MeteorRenderState> {
    /**
     * Fallback direction, straight down, used when the stored velocity is too small to normalize.
     */
    private static final Vec3 DEFAULT_DIRECTION = new Vec3(0.0, -1.0, 0.0);

    public MeteorRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public @NonNull MeteorRenderState createRenderState() {
        return new MeteorRenderState();
    }

    @Override
    public void extractRenderState(@NonNull MeteorEntity entity, @NonNull MeteorRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        Vec3 velocity = entity.getDeltaMovement();
        // A near-zero motion (squared length at most 1.0E-8) falls back to the change in position
        // since the last tick, so a meteor moved by position updates alone still gets a direction.
        if (velocity.lengthSqr() <= 1.0E-8D) velocity = entity.position().subtract(entity.oldPosition());
        state.entityId = entity.getId();
        state.velocity = velocity;
        state.animationTime = entity.tickCount + partialTick;
        state.centerOffsetY = entity.getBbHeight() * 0.5F;
        state.auraColor = entity.getColor();
        state.scale = entity.getScale();
        state.meteor = true;
        state.flameShape.set(entity.getRadius(), entity.getTailLength(), 0, 0);
    }

    @Override
    public void submit(MeteorRenderState state, @NonNull PoseStack poseStack, @NonNull SubmitNodeCollector collector, @NonNull CameraRenderState camera) {
        Vec3 direction = state.velocity.lengthSqr() > 1.0E-8D ? state.velocity.normalize() : DEFAULT_DIRECTION;
        // Rotates the +Y axis onto the motion direction; with the default direction this is a half
        // turn.
        Quaternionf rotation = new Quaternionf().rotationTo(0.0F, 1.0F, 0.0F, (float) direction.x, (float) direction.y, (float) direction.z);
        BurningItemManager.submit(state, rotation, camera);
    }

    @Override
    protected @NonNull AABB getBoundingBoxForCulling(MeteorEntity entity) {
        // Example: radius 1, tail 3 and scale 2 give (4 + 6) * 2 = 20 blocks added on every side
        // of the box.
        double reach = (entity.getRadius() * 4.0 + entity.getTailLength() * 2.0) * entity.getScale();
        return entity.getBoundingBox().inflate(reach);
    }
}
