// Stand-in for Ponder's TextWindowElement: a text box shown in a scene.
package net.createmod.ponder.impl.client.element;

import net.createmod.ponder.api.client.scene.PonderScene;
import net.createmod.ponder.api.element.PonderElement;

public class TextWindowElement implements PonderElement {
    private String text = "";
    private int y;
    private float fade;

    public Builder builder(PonderScene scene) {
        return new Builder();
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    public class Builder {
        /** Placed at the given height, not pointing at the scene. */
        public Builder independent(int y) {
            TextWindowElement.this.y = y;
            return this;
        }

        public Builder text(String text, Object... params) {
            TextWindowElement.this.text = String.format(text, params);
            return this;
        }
    }
}
