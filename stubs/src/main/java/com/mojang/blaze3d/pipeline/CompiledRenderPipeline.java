// Stand-in for Blaze3D's CompiledRenderPipeline: the outcome of compiling a pipeline's shaders.
package com.mojang.blaze3d.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline, boolean isValid) {
}
