// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling-overlay type is named here.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** Opaque here: no caller builds one. */
    public static final class CrumblingOverlay {
    }
}
