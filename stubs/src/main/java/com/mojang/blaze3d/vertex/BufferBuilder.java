// Stand-in for Blaze3D's BufferBuilder: writes vertices as real bytes in the format's layout (native byte order).
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.jspecify.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int vertexSize;
    private ByteBuffer bytes = ByteBuffer.allocate(0);
    private int vertices;

    public BufferBuilder(VertexFormat format, VertexFormat.Mode mode) {
        this.format = format;
        this.mode = mode;
        this.vertexSize = format.getVertexSize();
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        // Starting the next vertex never checks the last one, so unset elements stay zero, while
        // Blaze3D's builder throws when a vertex is ended with elements missing.
        int end = ++this.vertices * this.vertexSize;
        if (end > this.bytes.capacity())
            this.bytes = ByteBuffer.wrap(Arrays.copyOf(this.bytes.array(), Math.max(256, end * 2))).order(ByteOrder.nativeOrder());
        int at = this.element(VertexFormatElement.POSITION);
        if (at >= 0) this.bytes.putFloat(at, x).putFloat(at + 4, y).putFloat(at + 8, z);
        return this;
    }

    /** Written as R, G, B, A bytes; ignored when the format has no colour. */
    @Override
    public VertexConsumer setColor(int argb) {
        int at = this.element(VertexFormatElement.COLOR);
        if (at >= 0) this.bytes.put(at, (byte) (argb >> 16)).put(at + 1, (byte) (argb >> 8)).put(at + 2, (byte) argb).put(at + 3, (byte) (argb >>> 24));
        return this;
    }

    private int element(VertexFormatElement element) {
        int offset = this.format.getOffset(element);
        if (this.vertices == 0) throw new IllegalStateException("No vertex started");
        return offset < 0 ? -1 : (this.vertices - 1) * this.vertexSize + offset;
    }

    /** Null when no vertex was written. */
    public @Nullable MeshData build() {
        if (this.vertices == 0) return null;
        ByteBuffer data = ByteBuffer.wrap(Arrays.copyOf(this.bytes.array(), this.vertices * this.vertexSize)).order(ByteOrder.nativeOrder());
        return new MeshData(this.format, this.mode, this.vertices, data);
    }
}
