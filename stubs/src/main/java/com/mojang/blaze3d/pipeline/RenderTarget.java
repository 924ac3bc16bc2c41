// Stand-in for Blaze3D's RenderTarget: a framebuffer of a colour texture and an optional depth texture.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import org.jspecify.annotations.Nullable;

public class RenderTarget {
    /**
     * Width and height are final here, unlike Blaze3D's RenderTarget, whose resize recreates its
     * textures and changes them.
     */
    public final int width;
    public final int height;
    private final GpuTextureView color;
    private final @Nullable GpuTextureView depth;

    public RenderTarget(String label, int width, int height, boolean useDepth) {
        this.width = width;
        this.height = height;
        GpuDevice device = RenderSystem.getDevice();
        // 15: copy source and destination, sampled and rendered to, as the game's own targets.
        this.color = device.createTextureView(device.createTexture(() -> label + " / Color", 15, TextureFormat.RGBA8, width, height, 1, 1));
        this.depth = useDepth ? device.createTextureView(device.createTexture(() -> label + " / Depth", 15, TextureFormat.DEPTH32, width, height, 1, 1)) : null;
    }

    public @Nullable GpuTextureView getColorTextureView() {
        return this.color;
    }

    public @Nullable GpuTextureView getDepthTextureView() {
        return this.depth;
    }

    public @Nullable GpuTexture getDepthTexture() {
        return this.depth == null ? null : this.depth.texture();
    }
}
