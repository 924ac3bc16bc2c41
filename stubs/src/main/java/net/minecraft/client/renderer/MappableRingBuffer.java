// Stand-in for Minecraft's MappableRingBuffer: three equal buffers used in turn, so one can be written while others are in use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

public class MappableRingBuffer implements AutoCloseable {
    private final GpuBuffer[] buffers = new GpuBuffer[3];
    private int current;

    public MappableRingBuffer(Supplier<String> label, int usage, int size) {
        for (int i = 0; i < this.buffers.length; i++) {
            int index = i;
            this.buffers[i] = RenderSystem.getDevice().createBuffer(() -> label.get() + " #" + index, usage, size);
        }
    }

    public GpuBuffer currentBuffer() {
        return this.buffers[this.current];
    }

    /**
     * Moves to the next buffer without waiting for the GPU here, unlike Minecraft, which fences
     * each buffer before reuse.
     */
    public void rotate() {
        this.current = (this.current + 1) % this.buffers.length;
    }

    @Override
    public void close() {
        for (GpuBuffer buffer : this.buffers) buffer.close();
    }
}
