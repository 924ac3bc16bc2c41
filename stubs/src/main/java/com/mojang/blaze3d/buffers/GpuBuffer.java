// Stand-in for Blaze3D's GpuBuffer: a GPU buffer that keeps its bytes in memory, so what was uploaded can be read back.
package com.mojang.blaze3d.buffers;

public class GpuBuffer implements AutoCloseable {
    public static final int USAGE_MAP_WRITE = 2;
    public static final int USAGE_COPY_DST = 8;
    public static final int USAGE_VERTEX = 32;
    public static final int USAGE_INDEX = 64;
    public static final int USAGE_UNIFORM = 128;
    public final String label;
    public final byte[] data;
    private boolean closed;

    /**
     * The usage argument is dropped in this stub, while Blaze3D's GpuBuffer stores it and returns
     * it from usage().
     */
    public GpuBuffer(String label, int usage, int size) {
        this.label = label;
        this.data = new byte[size];
    }

    public GpuBufferSlice slice(long offset, long length) {
        if (offset < 0 || length < 0 || offset + length > this.data.length)
            throw new IllegalArgumentException("Slice " + offset + "+" + length + " is outside buffer " + this.label + " of " + this.data.length);
        return new GpuBufferSlice(this, offset, length);
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, this.data.length);
    }

    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        this.closed = true;
    }
}
