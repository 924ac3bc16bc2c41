package com.fenvonex.mxt.render.entity.state;

import java.util.function.Consumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

/**
 * Render state for a soul: the soul's own entity renderer and the body state
 * it draws from, so the soul can be drawn with its actual body.
 */
public final class SoulRenderState extends EntityRenderState {
    /** The soul's own renderer, resolved for its live entity. */
    public @Nullable EntityRenderer<LivingEntity, EntityRenderState> renderer;
    /** The soul's body sub-state. */
    public @Nullable EntityRenderState body;
    /** Receives a failure raised while drawing the soul's body. */
    public @Nullable Consumer<RuntimeException> renderFailure;
    /** The model used to draw {@link #body}. */
    public @Nullable Model<?> model;
    /** The body sub-state's skin for {@link #model}. */
    public @Nullable Identifier texture;
}
