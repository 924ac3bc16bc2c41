// Stand-in for Minecraft's ItemStackRenderState: the layers an item model filled for one draw.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;


public class ItemStackRenderState {
    public final List<LayerRenderState> layers = new ArrayList<>();

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        this.layers.add(layer);
        return layer;
    }

    public static final class LayerRenderState {
        public final List<BakedQuad> quads = new ArrayList<>();
        public int[] tints = new int[0];
    }

    public enum FoilType {

    }
}
