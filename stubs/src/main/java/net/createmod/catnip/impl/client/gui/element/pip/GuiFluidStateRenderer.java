// Stand-in for Catnip's GuiFluidStateRenderer: draws a fluid state into a GUI picture-in-picture texture.
package net.createmod.catnip.impl.client.gui.element.pip;

import net.minecraft.client.renderer.MultiBufferSource;

public class GuiFluidStateRenderer {
    public GuiFluidStateRenderer(MultiBufferSource.BufferSource buffers) {
    }
}
