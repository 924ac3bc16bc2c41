// Stand-in for Minecraft's LivingEntityRenderer: an entity renderer that draws one model with a texture.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends Model<? super S>> extends EntityRenderer<T, S> {
    protected final M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    public M getModel() {
        return this.model;
    }

    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.deathTime = entity.deathTime > 0 ? entity.deathTime + partialTick : 0;
        state.hasRedOverlay = entity.hurtTime > 0 || entity.deathTime > 0;
        state.scale = entity.getScale();
    }

    @Override
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        // The overlay is always NO_OVERLAY, so hasRedOverlay never tints anything here, and no
        // scale or rotation is applied to the pose, unlike the game's renderer.
        collector.submitModel(this.model, state, pose, RenderTypes.entityTranslucent(this.getTextureLocation(state)), state.lightCoords,
                OverlayTexture.NO_OVERLAY, -1, null, state.outlineColor, null);
    }
}
