/*
 * Runs ponder item picking while the scene transform is set to gui scale 1 and the matching
 * unscaled size, then puts the original scale back. update uses this to run the screen's
 * identified-item lookup.
 */
package com.fenvonex.mxt.compat.ponder;

import net.createmod.ponder.api.client.scene.PonderScene;
import net.createmod.ponder.impl.client.gui.PonderUI;

public final class PonderPickingCompatibility {
    private PonderPickingCompatibility() {
    }

    public static void update(PonderUI screen) {
        PonderScene scene = screen.getActiveScene();
        withGuiCoordinates(scene, () -> screen.updateIdentifiedItem(scene));
    }

    public static void withGuiCoordinates(PonderScene scene, Runnable picking) {
        PonderScene.SceneTransform transform = scene.getTransform();
        // Dividing by the scale gives the size in gui units with integer division; for example, a
        // width of 1920 at scale 3 gives 640.
        int originalGuiScale = transform.guiScale();
        int originalWidth = transform.width() / originalGuiScale;
        int originalHeight = transform.height() / originalGuiScale;
        try {
            transform.updateScreenParams(originalWidth, originalHeight, 0d, 1);
            picking.run();
        } finally {
            transform.updateScreenParams(originalWidth, originalHeight, 0d, originalGuiScale);
        }
    }
}
