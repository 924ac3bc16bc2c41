// Stand-in for Blaze3D's MeshData: the finished vertex bytes of a BufferBuilder.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public record MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount, ByteBuffer vertexBuffer) {
}
