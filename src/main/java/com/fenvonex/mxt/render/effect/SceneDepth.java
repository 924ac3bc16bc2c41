/*
 * Copies the scene's depth texture into a pooled texture that effect shaders can sample, and
 * remembers which depth texture and projection buffer the copy came from. capture checks the
 * source, leases a texture of the same size and format, and copies into it. matches lets callers
 * reuse the copy only while the same depth texture, projection buffer and target size are current.
 * bind exposes it as the SceneDepth sampler, and close releases the lease.
 */
package com.fenvonex.mxt.render.effect;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

import org.jspecify.annotations.Nullable;

/**
 * A sampled copy of scene depth, valid only for the captured target and
 * unchanged projection.
 */
public final class SceneDepth implements AutoCloseable {
    private final EffectTargetPool<EffectTargets.Description, EffectTargets.Texture>.Lease lease;
    /**
     * Kept only for identity checks in matches; the sampled data lives in the leased texture.
     */
    private final GpuTexture source;
    private final GpuBufferSlice projection;
    private final int width;
    private final int height;

    private SceneDepth(EffectTargetPool<EffectTargets.Description, EffectTargets.Texture>.Lease lease,
                       GpuTexture source, GpuBufferSlice projection, int width, int height) {
        this.lease = lease;
        this.source = source;
        this.projection = projection;
        this.width = width;
        this.height = height;
    }

    /**
     * Captures the currently available depth buffer, or returns null when it
     * cannot be copied safely.
     */
    public static @Nullable SceneDepth capture(EffectTargets targets, RenderTarget source) {
        GpuTexture depth = source.getDepthTexture();
        GpuBufferSlice projection = RenderSystem.getProjectionMatrixBuffer();
        // Rejects depth that one whole-texture copy cannot reproduce: a format other than DEPTH32,
        // no copy-source usage, more than one layer, or a size that differs from the target.
        if (depth == null || projection == null || depth.isClosed()
            || depth.getFormat() != TextureFormat.DEPTH32
            || (depth.usage() & GpuTexture.USAGE_COPY_SRC) == 0
            || depth.getDepthOrLayers() != 1
            || depth.getWidth(0) != source.width
            || depth.getHeight(0) != source.height)
            return null;
        // The leased texture must accept the copy and be bindable for sampling, and its size and
        // format match the source so the copy is exact.
        var lease = targets.acquire(new EffectTargets.Description(source.width, source.height,
            depth.getFormat(), GpuTexture.USAGE_COPY_DST | GpuTexture.USAGE_TEXTURE_BINDING));
        if (lease == null)
            return null;
        try {
            EffectTargets.Texture texture = lease.get();
            // A lease may hold no texture; it is closed before giving up because no SceneDepth
            // will own it.
            if (texture == null) {
                lease.close();
                return null;
            }
            RenderSystem.getDevice().createCommandEncoder().copyTextureToTexture(depth,
                texture.texture(), 0, 0, 0, 0, 0, source.width, source.height);
            return new SceneDepth(lease, depth, projection, source.width, source.height);
        } catch (RuntimeException | Error failure) {
            lease.close();
            throw failure;
        }
    }

    /**
     * Uses identity comparisons, so a replaced depth texture or projection buffer makes the copy
     * stale even when sizes match.
     */
    public boolean matches(RenderTarget main, RenderTarget target) {
        return this.lease.get() != null && !this.source.isClosed()
            && main.getDepthTexture() == this.source
            && this.projection == RenderSystem.getProjectionMatrixBuffer()
            && target.width == this.width && target.height == this.height
            && EffectTargets.valid(target);
    }

    public void bind(RenderPass pass) {
        EffectTargets.Texture texture = this.lease.get();
        // Binds nothing once the lease has no texture; NEAREST sampling reads stored depths
        // without interpolating between them.
        if (texture != null)
            pass.bindTexture("SceneDepth", texture.view(),
                RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST));
    }

    @Override
    public void close() {
        this.lease.close();
    }
}
