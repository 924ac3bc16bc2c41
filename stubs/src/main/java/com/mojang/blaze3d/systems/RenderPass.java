// Stand-in for Blaze3D's RenderPass: records its bindings and every indexed draw with the state it was drawn with.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.OptionalInt;

import org.jspecify.annotations.Nullable;

public class RenderPass implements AutoCloseable {
    public final String label;
    public final List<Draw> draws = new ArrayList<>();
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private final Map<String, GpuTextureView> textures = new HashMap<>();
    private @Nullable RenderPipeline pipeline;
    private @Nullable GpuBuffer vertexBuffer;
    private @Nullable GpuBuffer indexBuffer;
    private VertexFormat.@Nullable IndexType indexType;
    private boolean closed;

    RenderPass(String label, GpuTextureView color, OptionalInt clearColor, @Nullable GpuTextureView depth, OptionalDouble clearDepth) {
        // The colour and depth targets and their clear values are dropped here, whereas Blaze3D
        // renders into them.
        this.label = label;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBuffer buffer) {
        this.uniforms.put(name, buffer.slice());
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        this.uniforms.put(name, slice);
    }

    public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
        // The sampler is dropped here, so a Draw keeps only the view; Blaze3D samples the texture
        // with it.
        this.textures.put(name, texture);
    }

    /** Only slot 0 is used by callers. */
    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        this.vertexBuffer = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {
        this.indexBuffer = buffer;
        this.indexType = type;
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        if (this.closed || this.pipeline == null || this.vertexBuffer == null || this.indexBuffer == null)
            throw new IllegalStateException("Draw without an open pass, pipeline, vertex or index buffer in " + this.label);
        // Records the draw with snapshots of the bindings instead of drawing, so later setUniform
        // or bindTexture calls don't alter it.
        this.draws.add(new Draw(this.pipeline, Map.copyOf(this.uniforms), Map.copyOf(this.textures), this.vertexBuffer,
                this.indexBuffer, this.indexType, baseVertex, firstIndex, indexCount, instanceCount));
    }

    @Override
    public void close() {
        this.closed = true;
    }

    public record Draw(RenderPipeline pipeline, Map<String, GpuBufferSlice> uniforms, Map<String, GpuTextureView> textures,
                       GpuBuffer vertexBuffer, GpuBuffer indexBuffer, VertexFormat.IndexType indexType,
                       int baseVertex, int firstIndex, int indexCount, int instanceCount) {
    }
}
