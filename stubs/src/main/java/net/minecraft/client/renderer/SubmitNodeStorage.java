// Stand-in for Minecraft's SubmitNodeStorage: the engine's collector; keeps every submission so a frame can be read back.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public final List<ModelSubmit<?>> models = new ArrayList<>();
    public final List<ModelPartSubmit> modelParts = new ArrayList<>();
    public final List<Geometry> customGeometry = new ArrayList<>();
    public final List<ParticleGroupRenderer> particleGroups = new ArrayList<>();

    /** Everything is kept in submission order, so one list serves every order. */
    @Override
    public OrderedSubmitNodeCollector order(int order) {
        return this;
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type, int light, int overlay, int color,
                                @Nullable TextureAtlasSprite sprite, int outlineColor, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        // The sprite, outline colour and crumbling overlay are dropped here; Minecraft keeps them
        // for drawing.
        this.models.add(new ModelSubmit<>(model, state, new Matrix4f(pose.last().pose()), type, light, overlay, color));
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay, @Nullable TextureAtlasSprite sprite,
                                boolean sheeted, boolean hasFoil, int color, ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay, int outlineColor) {
        // The sprite, sheeted, foil, crumbling and outline arguments are dropped here; Minecraft
        // keeps them for drawing.
        this.modelParts.add(new ModelPartSubmit(part, new Matrix4f(pose.last().pose()), type, light, overlay, color));
    }

    /** Runs the renderer at once into vertex bytes of the render type's format. */
    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        // Minecraft stores the renderer and runs it later, during feature rendering.
        BufferBuilder builder = new BufferBuilder(type.setup().pipeline().vertexFormat(), type.setup().pipeline().vertexFormatMode());
        renderer.render(pose.last(), builder);
        MeshData mesh = builder.build();
        if (mesh != null) this.customGeometry.add(new Geometry(type, mesh));
    }

    @Override
    public void submitParticleGroup(ParticleGroupRenderer renderer) {
        this.particleGroups.add(renderer);
    }

    public record ModelSubmit<S>(Model<? super S> model, S state, Matrix4f pose, RenderType type, int light, int overlay, int color) {
    }

    public record ModelPartSubmit(ModelPart part, Matrix4f pose, RenderType type, int light, int overlay, int color) {
    }

    public record Geometry(RenderType type, MeshData mesh) {
    }
}
