// Stand-in for Ponder's TextWindowElement: a text box shown in a scene.
package net.createmod.ponder.impl.client.element;

import net.createmod.ponder.api.client.scene.PonderScene;
import net.createmod.ponder.api.element.PonderElement;

public class TextWindowElement implements PonderElement {

    public Builder builder(PonderScene scene) {
        return new Builder();
    }

    public void setFade(float fade) {
    }

    public class Builder {
        /** Placed at the given height, not pointing at the scene. */
        public Builder independent(int y) {
            return this;
        }

        /**
         * The text is dropped here, while Ponder's builder keeps it for the window.
         */
        public Builder text(String text, Object... params) {
            return this;
        }
    }
}
