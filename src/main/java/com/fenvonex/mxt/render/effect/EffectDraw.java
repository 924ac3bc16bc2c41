package com.fenvonex.mxt.render.effect;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;

import org.jspecify.annotations.Nullable;

public interface EffectDraw {
    enum Stage {
        OPAQUE_SURFACE,
        TRANSLUCENT_OVERLAY,
        SKY_VOLUME;

        /**
         * True only for SKY_VOLUME, and only when translucency is not rendered separately.
         */
        public boolean drawsAfterClouds(boolean separateTranslucency) {
            return this == SKY_VOLUME && !separateTranslucency;
        }
    }

    /** Chooses the world-render stage that draws this content. */
    default Stage stage() {
        return Stage.TRANSLUCENT_OVERLAY;
    }

    /** Declares that the frame must supply scene depth. */
    default boolean needsDepth() {
        return false;
    }

    /** Returns a draw body, or null when there is nothing to draw. */
    @Nullable Prepared prepare(WorldEffects.Frame frame, RenderTarget target);

    /**
     * close() does nothing by default; implementations holding resources must override it.
     */
    interface Prepared extends AutoCloseable {
        void render(RenderPass pass);

        @Override
        default void close() {
        }
    }
}
