// Stand-in for Catnip's GuiBlockModelRenderer: draws a block model into a GUI picture-in-picture texture.
package net.createmod.catnip.impl.client.gui.element.pip;

import net.minecraft.client.renderer.MultiBufferSource;

public class GuiBlockModelRenderer {
    public GuiBlockModelRenderer(MultiBufferSource.BufferSource buffers) {
    }
}
