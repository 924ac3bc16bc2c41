// Stand-in for Ponder's PonderSceneRenderState: the picture-in-picture state of a scene drawn in the ponder screen.
package net.createmod.ponder.impl.client.gui;

public final class PonderSceneRenderState {
}
