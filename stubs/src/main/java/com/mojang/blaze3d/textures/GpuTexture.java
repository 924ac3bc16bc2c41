// Stand-in for Blaze3D's GpuTexture: a texture that keeps its label, usage, format and size (no pixels).
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    public static final int USAGE_COPY_DST = 1;
    public static final int USAGE_COPY_SRC = 2;
    public static final int USAGE_TEXTURE_BINDING = 4;
    public final String label;
    private final int usage;
    private final TextureFormat format;
    private final int width;
    private final int height;
    private final int depthOrLayers;
    private boolean closed;

    public GpuTexture(String label, int usage, TextureFormat format, int width, int height, int depthOrLayers) {
        this.label = label;
        this.usage = usage;
        this.format = format;
        this.width = width;
        this.height = height;
        this.depthOrLayers = depthOrLayers;
    }

    public int getWidth(int mipLevel) {
        return Math.max(1, this.width >> mipLevel);
    }

    public int getHeight(int mipLevel) {
        return Math.max(1, this.height >> mipLevel);
    }

    public TextureFormat getFormat() {
        return this.format;
    }

    public int usage() {
        return this.usage;
    }

    public int getDepthOrLayers() {
        return this.depthOrLayers;
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        // Closing here only sets a flag, unlike Blaze3D's GpuTexture, which is abstract and whose
        // backend frees the GPU texture on close.
        this.closed = true;
    }
}
