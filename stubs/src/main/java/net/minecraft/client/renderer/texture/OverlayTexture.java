// Stand-in for Minecraft's OverlayTexture: packed overlay coordinates (u in the low, v in the high 16 bits).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
