// Stand-in for Minecraft's QuadCollection: the baked quads of a model.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

public record QuadCollection(List<BakedQuad> all) {
}
