// Stand-in for Blaze3D's CommandEncoder: opens recording passes, writes buffer bytes and checks texture copies.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

import org.jspecify.annotations.Nullable;

public class CommandEncoder {
    private final GpuDevice device;

    CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor,
                                       @Nullable GpuTextureView depth, OptionalDouble clearDepth) {
        if (color.isClosed() || depth != null && depth.isClosed()) throw new IllegalStateException("Render pass target is closed");
        // Blaze3D refuses to open a render pass while another is still open; this stub opens any
        // number at once and logs each one in the device's passes.
        RenderPass pass = new RenderPass(label.get(), color, clearColor, depth, clearDepth);
        if (this.device.passes.size() == 4096) this.device.passes.removeFirst();
        this.device.passes.addLast(pass);
        return pass;
    }

    /** Copies the data's remaining bytes to the start of the slice. */
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        if (slice.buffer().isClosed() || data.remaining() > slice.length())
            throw new IllegalArgumentException("Cannot write " + data.remaining() + " bytes to " + slice);
        data.get(data.position(), slice.buffer().data, (int) slice.offset(), data.remaining());
    }

    /** Textures hold no pixels here, so a copy is only checked. */
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
        if (source.isClosed() || destination.isClosed() || source.getFormat() != destination.getFormat()
                || (source.usage() & GpuTexture.USAGE_COPY_SRC) == 0 || (destination.usage() & GpuTexture.USAGE_COPY_DST) == 0
                || sourceX + width > source.getWidth(mipLevel) || sourceY + height > source.getHeight(mipLevel)
                || destX + width > destination.getWidth(mipLevel) || destY + height > destination.getHeight(mipLevel))
            throw new IllegalArgumentException("Invalid copy from " + source.label + " to " + destination.label);
    }
}
