// Stand-in for Catnip's GuiBlockEntityRenderer: draws a block entity into a GUI picture-in-picture texture.
package net.createmod.catnip.impl.client.gui.element.pip;

import net.minecraft.client.renderer.MultiBufferSource;

public class GuiBlockEntityRenderer {
    public GuiBlockEntityRenderer(MultiBufferSource.BufferSource buffers) {
    }
}
