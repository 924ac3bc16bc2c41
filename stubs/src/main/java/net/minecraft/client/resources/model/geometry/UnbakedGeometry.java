// Stand-in for Minecraft's UnbakedGeometry: model elements that bake into quads.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelState;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.util.context.ContextMap;

public interface UnbakedGeometry {
    QuadCollection bake(TextureSlots slots, ModelBaker baker, ModelState state, ResolvedModel model, ContextMap additionalProperties);
}
