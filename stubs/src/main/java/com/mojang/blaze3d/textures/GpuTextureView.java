// Stand-in for Blaze3D's GpuTextureView: a view of a whole GpuTexture.
package com.mojang.blaze3d.textures;

public class GpuTextureView implements AutoCloseable {
    private final GpuTexture texture;
    private boolean closed;

    /**
     * Always the whole texture; Blaze3D views may cover chosen mip levels.
     */
    public GpuTextureView(GpuTexture texture) {
        this.texture = texture;
    }

    public GpuTexture texture() {
        return this.texture;
    }

    public boolean isClosed() {
        return this.closed || this.texture.isClosed();
    }

    @Override
    public void close() {
        this.closed = true;
    }
}
