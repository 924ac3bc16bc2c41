// Stand-in for Blaze3D's GpuDevice: creates recording buffers, textures and passes, and keeps the recent passes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.CompiledRenderPipeline;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class GpuDevice {
    public int maxTextureSize = 16384;
    public int uniformOffsetAlignment = 256;
    public boolean zZeroToOne;
    /** Pipelines made to fail compiling, beside those whose shader files are missing. */
    public final Set<RenderPipeline> failing = new HashSet<>();
    /** The render passes opened lately, oldest first; only the last 4096 are kept. */
    public final Deque<RenderPass> passes = new ArrayDeque<>();

    public int getMaxTextureSize() {
        return this.maxTextureSize;
    }

    public int getUniformOffsetAlignment() {
        return this.uniformOffsetAlignment;
    }

    public boolean isZZeroToOne() {
        return this.zZeroToOne;
    }

    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        if (width <= 0 || height <= 0 || width > this.maxTextureSize || height > this.maxTextureSize)
            throw new IllegalArgumentException("Texture size " + width + "x" + height + " is out of range");
        // mipLevels is ignored here, so the texture keeps no mip count, while Blaze3D's texture
        // stores it.
        return new GpuTexture(label.get(), usage, format, width, height, depthOrLayers);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label.get(), usage, Math.toIntExact(size));
    }

    /** Copies the data's remaining bytes without moving its position. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(label.get(), usage, data.remaining());
        data.get(data.position(), buffer.data);
        return buffer;
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder(this);
    }

    /** A pipeline compiles when both its shader sources are on the classpath. */
    public CompiledRenderPipeline precompilePipeline(RenderPipeline pipeline) {
        return new CompiledRenderPipeline(pipeline, !this.failing.contains(pipeline)
                && shader(pipeline.vertexShader(), ".vsh") && shader(pipeline.fragmentShader(), ".fsh"));
    }

    private static boolean shader(@Nullable Identifier id, String extension) {
        return id != null && GpuDevice.class.getResource("/assets/" + id.getNamespace() + "/shaders/" + id.getPath() + extension) != null;
    }
}
