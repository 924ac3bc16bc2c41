/*
 * Manages GPU textures for effects through an EffectTargetPool, with a 64 MiB budget, at most 32
 * textures, and logging of any texture that fails to close. Each texture is keyed by its
 * Description record, so only textures with equal width, height, format and usage are reused.
 * acquire must run on the render thread and checks sizes against the device limit before the pool
 * can create a Texture. The static helpers pick and check the framebuffer that effects draw into.
 * endFrame forwards to the pool to age idle textures.
 */
package com.fenvonex.mxt.render.effect;

import com.fenvonex.mxt.MiXianTu;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;

import org.jspecify.annotations.Nullable;

public final class EffectTargets implements AutoCloseable {
    private final EffectTargetPool<Description, Texture> pool = new EffectTargetPool<>(
            64L * 1024 * 1024, 32, exception -> MiXianTu.LOGGER.error("Failed to close an effect texture", exception));

    /** Rejects oversized descriptions before creating a device texture. */
    public EffectTargetPool<Description, Texture>.@Nullable Lease acquire(Description description) {
        RenderSystem.assertOnRenderThread();
        int limit = RenderSystem.getDevice().getMaxTextureSize();
        // Non-positive sizes and sizes beyond the device's maximum texture size return null, so
        // the pool never calls the factory for them.
        if (description.width <= 0 || description.height <= 0 || description.width > limit || description.height > limit) return null;
        // The long cast keeps the product from overflowing int. For example, 1920 by 1080 in RGBA8
        // at 4 bytes per pixel is 8,294,400 bytes.
        long bytes = (long) description.width * description.height * description.format.pixelSize();
        return this.pool.acquire(description, bytes, () -> new Texture(description));
    }

    /** Prefers the particles target and falls back to the main target. */
    public static @Nullable RenderTarget particles(LevelRenderer renderer) {
        RenderTarget target = renderer.getParticlesTarget();
        // A missing particles target falls back to the main target, and either one is still
        // rejected when it fails the valid check.
        if (target == null) target = Minecraft.getInstance().getMainRenderTarget();
        return valid(target) ? target : null;
    }

    /** Rejects missing, closed, empty, or dimension-mismatched framebuffer textures. */
    public static boolean valid(RenderTarget target) {
        GpuTextureView color = target.getColorTextureView();
        GpuTextureView depth = target.getDepthTextureView();
        // Color is required, while depth may be absent. Each texture present must be open and have
        // level 0 dimensions equal to the target's width and height.
        return target.width > 0
                && target.height > 0
                && color != null
                && !color.isClosed()
                && color.texture().getWidth(0) == target.width
                && color.texture().getHeight(0) == target.height
                && (depth == null
                || !depth.isClosed()
                && depth.texture().getWidth(0) == target.width
                && depth.texture().getHeight(0) == target.height);
    }

    /**
     * Should run once per frame, since each call counts as one frame toward idle expiry of
     * returned textures.
     */
    public void endFrame() {
        this.pool.endFrame();
    }

    @Override
    public void close() {
        this.pool.close();
    }

    /**
     * Fully identifies one reusable texture shape and usage contract.
     */
    public record Description(int width, int height, TextureFormat format, int usage) {
        /** Creates the description shared by color-targeted effect surfaces. */
        public static Description color(int width, int height) {
            // Fixes the format to RGBA8 and the usage value to 15. Since usage is part of the key,
            // textures created with other usage values never reuse these.
            return new Description(width, height, TextureFormat.RGBA8, 15);
        }
    }

    /**
     * Owns a device texture and its only view as one unit.
     */
    public static final class Texture implements AutoCloseable {
        private final GpuTexture texture;
        private final GpuTextureView view;

        private Texture(Description description) {
            this.texture = RenderSystem.getDevice().createTexture(
                    () -> "MXT effect texture", description.usage, description.format,
                    description.width, description.height, 1, 1);
            // If creating the view fails, the texture is closed before the failure is rethrown, so
            // a half-built Texture never holds the device texture.
            try {
                this.view = RenderSystem.getDevice().createTextureView(this.texture);
            } catch (RuntimeException | Error failure) {
                this.texture.close();
                throw failure;
            }
        }

        public GpuTexture texture() {
            return this.texture;
        }

        public GpuTextureView view() {
            return this.view;
        }

        @Override
        public void close() {
            // The view is closed before the texture, and the finally block still closes the
            // texture if closing the view throws.
            try {
                this.view.close();
            } finally {
                this.texture.close();
            }
        }
    }
}
