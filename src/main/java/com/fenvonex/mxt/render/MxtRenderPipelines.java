/*
 * Builds the mod's custom render pipelines as static constants and registers each of them with the
 * client when NeoForge fires the pipeline registration event. Most pipelines come from shared
 * builder helpers: one for the rift family, one for the four storm-cloud variants, one for the
 * depth-aware light beams, and a layered pair for flames. The flame pair has a base that sets the
 * shaders and uniforms and a world variant that adds samplers and blending. All shader and
 * pipeline locations go through id, so they live in the mxt namespace unless a plain string path
 * is passed. Static fields initialize in textual order, so anything a helper reads, such as
 * PROJECTION_ONLY, has to be declared above the first constant that calls that helper.
 */
package com.fenvonex.mxt.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Optional;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

@EventBusSubscriber(Dist.CLIENT)
public final class MxtRenderPipelines {
    /**
     * Snippet holding only the Projection uniform buffer, shared by the flame pipelines, which get
     * no matrices or globals snippet. It must stay above SWORD_FLUID and FLAME_COMPOSITE, or
     * flameBase would read it while it is still null during class initialization.
     */
    private static final RenderPipeline.Snippet PROJECTION_ONLY = RenderPipeline.builder()
            .withUniform("Projection", UniformType.UNIFORM_BUFFER)
            .buildSnippet();

    public static final RenderPipeline SWORD_BLADE = RenderPipeline.builder(
                    RenderPipelines.MATRICES_PROJECTION_SNIPPET, RenderPipelines.GLOBALS_SNIPPET)
            .withLocation(MxtRenderPipelines.id("pipeline/sword_blade"))
            .withVertexShader(MxtRenderPipelines.id("core/sword_blade"))
            .withFragmentShader(MxtRenderPipelines.id("core/sword_blade"))
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(DepthStencilState.DEFAULT)
            .withCull(false)
            .build();

    /**
     * Both rift pipelines share the core/rift vertex shader and differ only in their fragment
     * shader and location, for example core/rift_basic for this one.
     */
    public static final RenderPipeline RIFT = MxtRenderPipelines.riftPipeline("rift");
    public static final RenderPipeline RIFT_BASIC = MxtRenderPipelines.riftPipeline("rift_basic");
    /**
     * Passes plain string shader paths instead of id, so the vertex and fragment shaders resolve
     * outside the mxt namespace. It uses a triangle list with position and color and no rift
     * uniforms.
     */
    public static final RenderPipeline RIFT_FALLBACK = RenderPipeline.builder(RenderPipelines.MATRICES_PROJECTION_SNIPPET)
            .withLocation(MxtRenderPipelines.id("pipeline/rift_fallback"))
            .withVertexShader("core/position_color")
            .withFragmentShader("core/position_color")
            .withVertexFormat(DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.TRIANGLES)
            .withColorTargetState(new ColorTargetState(Optional.empty(), 7))
            .withDepthStencilState(DepthStencilState.DEFAULT)
            .withCull(false)
            .build();

    /**
     * Built straight from flameBase, so it samples FluidField but not SceneDepth. It has no
     * depth-stencil state and sets no color target state of its own.
     */
    public static final RenderPipeline SWORD_FLUID = MxtRenderPipelines.flameBase("sword_fluid")
            .withSampler("FluidField")
            .withDepthStencilState(Optional.empty())
            .build();

    /**
     * The three flame-world pipelines differ only in path, which selects both the location and the
     * vertex and fragment shaders, for example mxt:core/meteor_flame.
     */
    public static final RenderPipeline SWORD_FLAME_SURFACE = MxtRenderPipelines.flameWorld("sword_flame_surface").build();

    public static final RenderPipeline SWORD_FLAME_PARTICLE = MxtRenderPipelines.flameWorld("sword_flame_particle").build();

    public static final RenderPipeline METEOR_FLAME = MxtRenderPipelines.flameWorld("meteor_flame").build();

    /**
     * With these blend factors, the composite adds its color to the target unchanged, and the
     * alpha term multiplies the source by zero and the destination by one, so destination alpha is
     * preserved. The FlameColor and SceneDepth samplers feed the shader, and no depth-stencil
     * state is set.
     */
    public static final RenderPipeline FLAME_COMPOSITE = RenderPipeline.builder(MxtRenderPipelines.PROJECTION_ONLY)
            .withLocation(MxtRenderPipelines.id("pipeline/flame_composite"))
            .withVertexShader(MxtRenderPipelines.id("core/flame_composite"))
            .withFragmentShader(MxtRenderPipelines.id("core/flame_composite"))
            .withUniform("FlameFrame", UniformType.UNIFORM_BUFFER)
            .withSampler("FlameColor")
            .withSampler("SceneDepth")
            .withVertexFormat(DefaultVertexFormat.POSITION, VertexFormat.Mode.QUADS)
            .withDepthStencilState(Optional.empty())
            .withCull(false)
            .withColorTargetState(new ColorTargetState(Optional.of(new BlendFunction(
                    SourceFactor.ONE,
                    DestFactor.ONE,
                    SourceFactor.ZERO,
                    DestFactor.ONE)), 7))
            .build();

    public static final RenderPipeline LIGHT_BEAM = RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
            .withLocation(MxtRenderPipelines.id("pipeline/light_beam"))
            .withVertexShader(MxtRenderPipelines.id("core/light_beam"))
            .withFragmentShader(MxtRenderPipelines.id("core/light_beam"))
            .withUniform("LightBeamInstances", UniformType.UNIFORM_BUFFER)
            .withVertexFormat(DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.TRIANGLES)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false))
            .withCull(true)
            .build();

    /**
     * The two depth-aware beam variants differ only in compare op. ALWAYS_PASS lets the glow pass
     * draw regardless of stored depth, while the plain variant keeps the less-or-equal test that
     * LIGHT_BEAM uses.
     */
    public static final RenderPipeline LIGHT_BEAM_DEPTH = lightBeamDepth("light_beam_depth", CompareOp.LESS_THAN_OR_EQUAL).build();

    public static final RenderPipeline LIGHT_BEAM_GLOW_DEPTH = lightBeamDepth("light_beam_glow_depth", CompareOp.ALWAYS_PASS).build();

    /**
     * The four storm-cloud variants cover every combination of the sorted and sceneDepth flags,
     * and all four share one shader pair.
     */
    public static final RenderPipeline STORM_CLOUD = stormCloud("storm_cloud", false, false);
    public static final RenderPipeline STORM_CLOUD_DEPTH = stormCloud("storm_cloud_depth", false, true);
    public static final RenderPipeline STORM_CLOUD_SORTED = stormCloud("storm_cloud_sorted", true, false);
    public static final RenderPipeline STORM_CLOUD_SORTED_DEPTH = stormCloud("storm_cloud_sorted_depth", true, true);

    /**
     * sorted is passed as the boolean argument of the depth-stencil state. sceneDepth adds the
     * MXT_SCENE_DEPTH define and a SceneDepth sampler. For example, STORM_CLOUD_SORTED_DEPTH
     * becomes mxt:pipeline/storm_cloud_sorted_depth with the define and sampler, and true as the
     * depth flag.
     */
    private static RenderPipeline stormCloud(String id, boolean sorted, boolean sceneDepth) {
        RenderPipeline.Builder builder = RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
                .withLocation(MxtRenderPipelines.id("pipeline/" + id))
                .withVertexShader(MxtRenderPipelines.id("core/storm_cloud"))
                .withFragmentShader(MxtRenderPipelines.id("core/storm_cloud"))
                .withUniform("StormCloudInstances", UniformType.UNIFORM_BUFFER)
                .withVertexFormat(DefaultVertexFormat.POSITION, VertexFormat.Mode.TRIANGLES)
                .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA))
                .withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, sorted))
                .withCull(true);
        if (sceneDepth) builder.withShaderDefine("MXT_SCENE_DEPTH").withSampler("SceneDepth");
        return builder.build();
    }

    private static RenderPipeline riftPipeline(String path) {
        return RenderPipeline.builder(RenderPipelines.MATRICES_PROJECTION_SNIPPET, RenderPipelines.GLOBALS_SNIPPET)
                .withLocation(MxtRenderPipelines.id("pipeline/" + path))
                .withVertexShader(MxtRenderPipelines.id("core/rift"))
                .withFragmentShader(MxtRenderPipelines.id("core/" + path))
                .withUniform("RiftParameters", UniformType.UNIFORM_BUFFER)
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.TRIANGLES)
                .withColorTargetState(new ColorTargetState(Optional.empty(), 7))
                .withDepthStencilState(DepthStencilState.DEFAULT)
                .withCull(false)
                .build();
    }

    /**
     * Returns an unbuilt builder so callers can add samplers and depth or color state before
     * calling build. Every flame pipeline gets the FlameFrame and FlameItems uniform buffers and
     * position-only quads.
     */
    private static RenderPipeline.Builder flameBase(String path) {
        return RenderPipeline.builder(MxtRenderPipelines.PROJECTION_ONLY)
                .withLocation(MxtRenderPipelines.id("pipeline/" + path))
                .withVertexShader(MxtRenderPipelines.id("core/" + path))
                .withFragmentShader(MxtRenderPipelines.id("core/" + path))
                .withUniform("FlameFrame", UniformType.UNIFORM_BUFFER)
                .withUniform("FlameItems", UniformType.UNIFORM_BUFFER)
                .withVertexFormat(DefaultVertexFormat.POSITION, VertexFormat.Mode.QUADS)
                .withCull(false);
    }

    /**
     * Adds both samplers, drops the depth-stencil state and blends additively. Source color is
     * scaled by source alpha and added to the destination, while destination alpha is kept because
     * the alpha term multiplies the source by zero.
     */
    private static RenderPipeline.Builder flameWorld(String path) {
        return flameBase(path)
                .withSampler("FluidField")
                .withSampler("SceneDepth")
                .withDepthStencilState(Optional.empty())
                .withColorTargetState(new ColorTargetState(Optional.of(new BlendFunction(
                        SourceFactor.SRC_ALPHA,
                        DestFactor.ONE,
                        SourceFactor.ZERO,
                        DestFactor.ONE)), 7));
    }

    /**
     * Mirrors LIGHT_BEAM and adds a BeamDraw uniform, the MXT_SCENE_DEPTH define and a SceneDepth
     * sampler. Only the depth compare op varies between callers.
     */
    private static RenderPipeline.Builder lightBeamDepth(String path, CompareOp compare) {
        return RenderPipeline.builder(RenderPipelines.MATRICES_FOG_SNIPPET)
                .withLocation(MxtRenderPipelines.id("pipeline/" + path))
                .withVertexShader(MxtRenderPipelines.id("core/light_beam"))
                .withFragmentShader(MxtRenderPipelines.id("core/light_beam"))
                .withShaderDefine("MXT_SCENE_DEPTH")
                .withUniform("LightBeamInstances", UniformType.UNIFORM_BUFFER)
                .withUniform("BeamDraw", UniformType.UNIFORM_BUFFER)
                .withSampler("SceneDepth")
                .withVertexFormat(DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.TRIANGLES)
                .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
                .withDepthStencilState(new DepthStencilState(compare, false))
                .withCull(true);
    }

    /**
     * Places every pipeline and shader path in the mxt namespace, for example "core/rift" becomes
     * mxt:core/rift.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("mxt", path);
    }

    @SubscribeEvent
    public static void registerPipelines(RegisterRenderPipelinesEvent event) {
        // Registers every public pipeline constant declared above, sixteen in all. A new constant
        // needs its own line here as well.
        event.registerPipeline(SWORD_BLADE);
        event.registerPipeline(RIFT);
        event.registerPipeline(RIFT_BASIC);
        event.registerPipeline(RIFT_FALLBACK);
        event.registerPipeline(SWORD_FLUID);
        event.registerPipeline(SWORD_FLAME_SURFACE);
        event.registerPipeline(SWORD_FLAME_PARTICLE);
        event.registerPipeline(METEOR_FLAME);
        event.registerPipeline(FLAME_COMPOSITE);
        event.registerPipeline(LIGHT_BEAM);
        event.registerPipeline(LIGHT_BEAM_DEPTH);
        event.registerPipeline(LIGHT_BEAM_GLOW_DEPTH);
        event.registerPipeline(STORM_CLOUD);
        event.registerPipeline(STORM_CLOUD_DEPTH);
        event.registerPipeline(STORM_CLOUD_SORTED);
        event.registerPipeline(STORM_CLOUD_SORTED_DEPTH);
    }
}
