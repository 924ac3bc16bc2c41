// Stand-in for Minecraft's BakedQuad: one baked face, its four corners, sprite and tint index.
package net.minecraft.client.resources.model.geometry;

import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Vector3fc;

public record BakedQuad(List<Vector3fc> positions, TextureAtlasSprite sprite, int tintIndex) {
}
