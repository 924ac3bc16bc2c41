// Stand-in for Minecraft's MultiBufferSource: vertex buffers by render type; opaque here, only its BufferSource type is named.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
