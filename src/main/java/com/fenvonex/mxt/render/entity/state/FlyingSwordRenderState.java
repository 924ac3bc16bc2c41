package com.fenvonex.mxt.render.entity.state;

import com.fenvonex.mxt.api.MountRenderContext;
import com.fenvonex.mxt.api.MountRenderState;
import com.fenvonex.mxt.render.mount.MountRenderers;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.jspecify.annotations.Nullable;

/**
 * Render state for {@link FlyingSwordRenderer}, including the mount renderer
 * resolved for it during extraction.
 */
public class FlyingSwordRenderState extends EntityRenderState {
    /** The flying sword's yaw. */
    public float yRot;
    /** The flying sword's pitch. */
    public float xRot;
    /**
     * The renderer resolved for {@link #context} during extraction, and the
     * state it extracts into.
     */
    public MountRenderers.@Nullable Resolved<?> renderer;
    /**
     * Typed as the base MountRenderState because the wildcard hides the renderer's own state type.
     * Either field may be null, so check both before drawing.
     */
    public @Nullable MountRenderState rendererState;
    /** The mount render context as of this extraction, if any. */
    public @Nullable MountRenderContext context;
}
