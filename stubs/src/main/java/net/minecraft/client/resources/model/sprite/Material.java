// Stand-in for Minecraft's Material: a texture a model names; Baked is it resolved to an atlas sprite.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

public record Material(Identifier sprite) {
    public record Baked(Material material, TextureAtlasSprite sprite) {
    }
}
