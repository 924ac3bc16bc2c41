// Stand-in for Catnip's GuiBlockEntityRenderState: the picture-in-picture state of a block entity drawn in a GUI.
package net.createmod.catnip.api.client.gui.render.pip;

/**
 * Holds nothing in this stub, unlike Catnip's, which carries what it draws.
 */
public final class GuiBlockEntityRenderState {
}
