// Stand-in for Minecraft's EntityRenderer: extracts an entity into a render state and submits what it draws.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRenderDispatcher entityRenderDispatcher;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = this.createRenderState();
        this.extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        // Fills only position, age and box size here; Minecraft's also sets light, name tag,
        // invisibility and more.
        Vec3 position = entity.getPosition(partialTick);
        AABB box = entity.getBoundingBox();
        state.x = position.x;
        state.y = position.y;
        state.z = position.z;
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = (float) box.getXsize();
        state.boundingBoxHeight = (float) box.getYsize();
    }

    /** The base draws nothing of its own. */
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
    }

    public Vec3 getRenderOffset(S state) {
        return Vec3.ZERO;
    }

    /** Within the entity's own render distance of the camera, and in view. */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Minecraft's version also honours an entity's no-culling flag and widens the culling box
        // by half a block.
        return entity.shouldRenderAtSqrDistance(entity.distanceToSqr(new Vec3(camX, camY, camZ)))
                && frustum.isVisible(this.getBoundingBoxForCulling(entity));
    }

    protected AABB getBoundingBoxForCulling(T entity) {
        return entity.getBoundingBox();
    }
}
