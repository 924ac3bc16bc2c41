// Stand-in for Blaze3D's RenderPipeline: a description of shaders, uniforms, samplers, vertex format and fixed state.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** A null depth or colour target state means the pipeline sets none. */
public record RenderPipeline(@Nullable Identifier location, @Nullable Identifier vertexShader, @Nullable Identifier fragmentShader,
                             List<String> shaderDefines, Map<String, UniformType> uniforms, List<String> samplers,
                             @Nullable VertexFormat vertexFormat, VertexFormat.@Nullable Mode vertexFormatMode,
                             @Nullable ColorTargetState colorTargetState, @Nullable DepthStencilState depthStencilState, boolean cull) {
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.add(snippet.parts());
        return builder;
    }

    /** Shared parts that builders start from. */
    public record Snippet(RenderPipeline parts) {
    }

    public static final class Builder {
        private @Nullable Identifier location, vertexShader, fragmentShader;
        private final List<String> defines = new ArrayList<>();
        private final Map<String, UniformType> uniforms = new LinkedHashMap<>();
        private final List<String> samplers = new ArrayList<>();
        private @Nullable VertexFormat format;
        private VertexFormat.@Nullable Mode mode;
        private @Nullable ColorTargetState color;
        private @Nullable DepthStencilState depth;
        private boolean cull = true;

        private void add(RenderPipeline parts) {
            if (parts.location != null) this.location = parts.location;
            if (parts.vertexShader != null) this.vertexShader = parts.vertexShader;
            if (parts.fragmentShader != null) this.fragmentShader = parts.fragmentShader;
            this.defines.addAll(parts.shaderDefines);
            this.uniforms.putAll(parts.uniforms);
            this.samplers.addAll(parts.samplers);
            if (parts.vertexFormat != null) this.format = parts.vertexFormat;
            if (parts.vertexFormatMode != null) this.mode = parts.vertexFormatMode;
            if (parts.colorTargetState != null) this.color = parts.colorTargetState;
            if (parts.depthStencilState != null) this.depth = parts.depthStencilState;
            this.cull = parts.cull;
        }

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withVertexShader(Identifier shader) {
            this.vertexShader = shader;
            return this;
        }

        public Builder withVertexShader(String shader) {
            return this.withVertexShader(Identifier.withDefaultNamespace(shader));
        }

        public Builder withFragmentShader(Identifier shader) {
            this.fragmentShader = shader;
            return this;
        }

        public Builder withFragmentShader(String shader) {
            return this.withFragmentShader(Identifier.withDefaultNamespace(shader));
        }

        public Builder withShaderDefine(String define) {
            this.defines.add(define);
            return this;
        }

        public Builder withUniform(String name, UniformType type) {
            this.uniforms.put(name, type);
            return this;
        }

        public Builder withSampler(String name) {
            this.samplers.add(name);
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            this.format = format;
            this.mode = mode;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.color = state;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depth = state;
            return this;
        }

        public Builder withDepthStencilState(Optional<DepthStencilState> state) {
            this.depth = state.orElse(null);
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        /**
         * Here build() accepts a missing location, vertex shader, fragment shader, vertex format
         * or mode and leaves them null, unlike Blaze3D's RenderPipeline.Builder.build(), which
         * throws IllegalStateException when any of these is missing.
         */
        public RenderPipeline build() {
            return new RenderPipeline(this.location, this.vertexShader, this.fragmentShader, List.copyOf(this.defines),
                    new LinkedHashMap<>(this.uniforms), List.copyOf(this.samplers), this.format, this.mode, this.color, this.depth, this.cull);
        }

        public Snippet buildSnippet() {
            return new Snippet(this.build());
        }
    }
}
