// Stand-in for Ponder's PonderSceneRenderer: draws a scene into the ponder screen's picture-in-picture texture.
package net.createmod.ponder.impl.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;

public class PonderSceneRenderer {
    public PonderSceneRenderer(MultiBufferSource.BufferSource buffers) {
    }
}
