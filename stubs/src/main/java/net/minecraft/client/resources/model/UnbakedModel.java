// Stand-in for Minecraft's UnbakedModel: one model file before its parents are applied.
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.sprite.TextureSlots;

public interface UnbakedModel {
    TextureSlots.Data textureSlots();
}
