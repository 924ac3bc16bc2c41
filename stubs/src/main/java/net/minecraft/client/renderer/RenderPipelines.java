// Stand-in for Minecraft's RenderPipelines: the game's shared pipeline snippets and the pipelines the stand-ins use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/**
 * Only two pipelines are registered here; the game declares many more.
 */
public final class RenderPipelines {
    /** Every pipeline the game knows up front, its own and those mods register. */
    public static final List<RenderPipeline> STATIC_PIPELINES = new ArrayList<>();
    public static final RenderPipeline.Snippet MATRICES_PROJECTION_SNIPPET = RenderPipeline.builder()
            .withUniform("DynamicTransforms", UniformType.UNIFORM_BUFFER).withUniform("Projection", UniformType.UNIFORM_BUFFER).buildSnippet();
    public static final RenderPipeline.Snippet MATRICES_FOG_SNIPPET = RenderPipeline.builder(MATRICES_PROJECTION_SNIPPET)
            .withUniform("Fog", UniformType.UNIFORM_BUFFER).buildSnippet();
    public static final RenderPipeline.Snippet GLOBALS_SNIPPET = RenderPipeline.builder()
            .withUniform("Globals", UniformType.UNIFORM_BUFFER).buildSnippet();
    public static final RenderPipeline GUI_TEXTURED = register(RenderPipeline.builder(MATRICES_PROJECTION_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured"))
            .withVertexShader("core/position_tex_color").withFragmentShader("core/position_tex_color").withSampler("Sampler0")
            .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT)).build());
    /**
     * Only Sampler0 is declared here; the game's entity pipeline also samples the overlay and
     * lightmap textures and sets shader defines.
     */
    public static final RenderPipeline ENTITY_TRANSLUCENT = register(RenderPipeline.builder(MATRICES_FOG_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/entity_translucent"))
            .withVertexShader("core/entity").withFragmentShader("core/entity").withSampler("Sampler0")
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(DepthStencilState.DEFAULT).withCull(false).build());

    private RenderPipelines() {
    }

    private static RenderPipeline register(RenderPipeline pipeline) {
        STATIC_PIPELINES.add(pipeline);
        return pipeline;
    }
}
