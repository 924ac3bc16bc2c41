// Stand-in for Catnip's GuiFluidStateRenderState: the picture-in-picture state of a fluid state drawn in a GUI.
package net.createmod.catnip.api.client.gui.render.pip;

/**
 * Holds nothing in this stub, unlike Catnip's, which carries the fluid it draws.
 */
public final class GuiFluidStateRenderState {
}
