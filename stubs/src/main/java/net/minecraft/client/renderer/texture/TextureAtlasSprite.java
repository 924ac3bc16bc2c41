// Stand-in for Minecraft's TextureAtlasSprite: a sprite stitched into an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, SpriteContents contents) {
}
