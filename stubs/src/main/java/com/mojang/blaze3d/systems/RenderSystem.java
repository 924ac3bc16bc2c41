// Stand-in for Blaze3D's RenderSystem: the static render state (device, projection, model-view) of the recording renderer.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.client.renderer.DynamicUniforms;

import org.joml.Matrix4fStack;
import org.joml.Matrix4fc;
import org.jspecify.annotations.Nullable;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static @Nullable GpuBufferSlice projection;

    private RenderSystem() {
    }

    /** Nothing to check: the stand-in has no GPU context bound to one thread. */
    public static void assertOnRenderThread() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static @Nullable GpuBufferSlice getProjectionMatrixBuffer() {
        return projection;
    }

    public static void setProjectionMatrix(GpuBufferSlice buffer) {
        projection = buffer;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    public static Matrix4fc getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static DynamicUniforms getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static void bindDefaultUniforms(RenderPass pass) {
        // Binds Projection alone; Blaze3D's version also binds Fog, Globals and Lighting when
        // those are set.
        if (projection != null) pass.setUniform("Projection", projection);
    }
}
