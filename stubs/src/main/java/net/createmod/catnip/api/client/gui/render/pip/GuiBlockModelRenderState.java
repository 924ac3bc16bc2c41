// Stand-in for Catnip's GuiBlockModelRenderState: the picture-in-picture state of a block model drawn in a GUI.
package net.createmod.catnip.api.client.gui.render.pip;

/**
 * Holds nothing in this stub, unlike Catnip's, which carries the model it draws.
 */
public final class GuiBlockModelRenderState {
}
