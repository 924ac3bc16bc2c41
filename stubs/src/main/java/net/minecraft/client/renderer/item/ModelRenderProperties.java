// Stand-in for Minecraft's ModelRenderProperties: what a baked item model draws with besides its quads.
package net.minecraft.client.renderer.item;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;

import org.jspecify.annotations.Nullable;

/** The particle sprite is null when the model has no "particle" slot. */
public record ModelRenderProperties(@Nullable TextureAtlasSprite particleIcon) {
    /**
     * Keeps only the particle sprite; the game's properties also hold block-light use and display
     * transforms.
     */
    public static ModelRenderProperties fromResolvedModel(ModelBaker baker, ResolvedModel model, TextureSlots slots) {
        Material particle = slots.getMaterial("particle");
        return new ModelRenderProperties(particle == null ? null : baker.materials().get(particle, model).sprite());
    }
}
