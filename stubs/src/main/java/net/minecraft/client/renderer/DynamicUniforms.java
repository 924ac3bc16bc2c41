// Stand-in for Minecraft's DynamicUniforms: writes per-draw transform blocks into uniform buffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public class DynamicUniforms {
    /** 160 bytes: model-view matrix, colour modulator, model offset (padded to 16), texture matrix. Direct, as JOML writes by address. */
    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc color, Vector3fc offset, Matrix4fc texture) {
        ByteBuffer data = ByteBuffer.allocateDirect(160).order(ByteOrder.nativeOrder());
        modelView.get(0, data);
        color.get(64, data);
        offset.get(80, data);
        texture.get(96, data);
        // Creates a new GPU buffer on every call, while Minecraft packs the transforms into a
        // shared ring buffer that it reuses.
        return RenderSystem.getDevice().createBuffer(() -> "Dynamic transforms", GpuBuffer.USAGE_UNIFORM, data).slice();
    }
}
