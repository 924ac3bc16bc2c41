/*
 * Wraps another collector so that an entity's ordinary render code draws it as a tinted,
 * translucent, fully lit ghost. Whole models and model parts are forwarded with a translucent
 * render type, a fixed light, no overlay and their color multiplied by TINT, and each one bumps a
 * counter; every other kind of submission is dropped. Collectors made by order share that counter
 * with the one they came from, so submitted() reports models sent through any of them, which lets
 * a caller tell whether anything was drawn at all.
 */
package com.fenvonex.mxt.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

final class SoulModelCollector implements SubmitNodeCollector {
    /**
     * Multiplied into every forwarded color by ARGB.multiply, and also used as the vertex color of
     * SoulRenderer's fallback shape.
     */
    static final int TINT = 0x668FDFFF;
    /**
     * Texture for every model part, and for any model that is not the body or has no known
     * texture.
     */
    private static final Identifier WHITE = Identifier.fromNamespaceAndPath("mxt", "textures/entity/soul/white.png");

    private final OrderedSubmitNodeCollector delegate;
    private final @Nullable Model<?> body;
    private final @Nullable Identifier texture;
    /**
     * Shared mutable counter; a plain int would give each ordered copy its own separate count.
     */
    private final Submission count;

    SoulModelCollector(OrderedSubmitNodeCollector delegate, @Nullable Model<?> body, @Nullable Identifier texture) {
        this(delegate, body, texture, new Submission());
    }

    private SoulModelCollector(OrderedSubmitNodeCollector delegate, @Nullable Model<?> body, @Nullable Identifier texture, Submission count) {
        this.delegate = delegate;
        this.body = body;
        this.texture = texture;
        this.count = count;
    }

    /**
     * True once at least one model or model part has passed through this collector or any
     * collector derived from it by order.
     */
    boolean submitted() {
        return this.count.models > 0;
    }

    @Override
    public @NonNull OrderedSubmitNodeCollector order(int order) {
        // Only a full SubmitNodeCollector can be ordered; an already ordered delegate is reused
        // unchanged, so the requested order is then ignored.
        return new SoulModelCollector(this.delegate instanceof SubmitNodeCollector root ? root.order(order) : this.delegate, this.body, this.texture, this.count);
    }

    @Override
    public <S> void submitModel(@NonNull Model<? super S> model, @NonNull S state, @NonNull PoseStack pose, @NonNull RenderType type, int light, int overlay, int color,
                                @Nullable TextureAtlasSprite crumblingSprite, int displayList, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        // Identity check: only the exact model instance passed as body gets the entity texture,
        // and any other model falls back to WHITE.
        Identifier texture = model == this.body && this.texture != null ? this.texture : WHITE;
        // The caller's render type, light, overlay and crumbling data are discarded; the light is
        // the same fixed value SoulRenderer writes into body states.
        this.delegate.submitModel(model, state, pose, RenderTypes.entityTranslucent(texture), 15728880,
                OverlayTexture.NO_OVERLAY, ARGB.multiply(color, TINT), null, 0, null);
        this.count.models++;
    }

    @Override
    public void submitModelPart(@NonNull ModelPart part, @NonNull PoseStack pose, @NonNull RenderType type, int light, int overlay, @Nullable TextureAtlasSprite sprite,
                                boolean sheeted, boolean hasFoil, int color, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay, int displayList) {
        // Model parts always use WHITE, since no texture is matched for them.
        this.delegate.submitModelPart(part, pose, RenderTypes.entityTranslucent(WHITE), 15728880,
                OverlayTexture.NO_OVERLAY, null, false, false, ARGB.multiply(color, TINT), null, 0);
        this.count.models++;
    }

    /**
     * Shadows, name tags, text, flames, leashes, blocks, items, custom geometry and particles are
     * dropped and not counted, so a renderer that submits only these leaves submitted() false.
     */
    public void submitShadow(@NonNull PoseStack pose, float radius, @NonNull List<EntityRenderState.ShadowPiece> pieces) {
    }

    public void submitNameTag(@NonNull PoseStack pose, @Nullable Vec3 attachment, int yOffset, @NonNull Component text,
                              boolean seeThrough, int light, double squaredDistance, @NonNull CameraRenderState camera) {
    }

    public void submitText(@NonNull PoseStack pose, float x, float y, @NonNull FormattedCharSequence text, boolean dropShadow,
                           Font.@NonNull DisplayMode mode, int light, int color, int backgroundColor, int outlineColor) {
    }

    public void submitFlame(@NonNull PoseStack pose, @NonNull EntityRenderState state, @NonNull Quaternionf rotation) {
    }

    public void submitLeash(@NonNull PoseStack pose, EntityRenderState.@NonNull LeashState state) {
    }

    public void submitMovingBlock(@NonNull PoseStack pose, @NonNull MovingBlockRenderState state) {
    }

    public void submitBlockModel(@NonNull PoseStack pose, @NonNull RenderType type, @NonNull List<BlockStateModelPart> parts,
                                 int @NonNull [] tints, int light, int overlay, int displayList) {
    }

    public void submitBreakingBlockModel(@NonNull PoseStack pose, @NonNull BlockStateModel model, long seed, int progress) {
    }

    public void submitItem(@NonNull PoseStack pose, @NonNull ItemDisplayContext displayContext, int light, int overlay, int displayList,
                           int @NonNull [] tints, @NonNull List<BakedQuad> quads, ItemStackRenderState.@NonNull FoilType foilType) {
    }

    @Override
    public void submitCustomGeometry(@NonNull PoseStack pose, @NonNull RenderType type, SubmitNodeCollector.@NonNull CustomGeometryRenderer renderer) {
    }

    @Override
    public void submitParticleGroup(SubmitNodeCollector.@NonNull ParticleGroupRenderer renderer) {
    }

    /**
     * Counter box passed by reference to each ordered copy.
     */
    private static final class Submission {
        private int models;
    }
}
