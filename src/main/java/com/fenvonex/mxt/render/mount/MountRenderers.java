/*
 * Holds the Resolved type, which has no members and only ties a renderer to the mount state type S
 * it draws from.
 */
package com.fenvonex.mxt.render.mount;

import com.fenvonex.mxt.api.MountRenderState;

/** The mount renderers; a flying sword's render state holds the one resolved for it. */
public final class MountRenderers {
    private MountRenderers() {
    }

    /** A renderer resolved for a mount render context, drawing from its own state type. */
    public interface Resolved<S extends MountRenderState> {
    }
}
