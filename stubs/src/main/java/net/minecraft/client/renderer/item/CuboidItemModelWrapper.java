// Stand-in for Minecraft's CuboidItemModelWrapper: an item model of baked quads with tints.
package net.minecraft.client.renderer.item;

import java.util.List;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4fc;
import org.jspecify.annotations.Nullable;

public record CuboidItemModelWrapper(List<ItemTintSource> tints, QuadCollection quads, ModelRenderProperties properties,
                                     Matrix4fc transformation) implements ItemModel {
    @Override
    public void update(ItemStackRenderState output, ItemStack stack, ItemModelResolver resolver, ItemDisplayContext displayContext,
                       @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        // Properties, transformation, display context and seed are ignored here; the game's
        // wrapper also applies the display transform and particle sprite to the layer.
        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        layer.quads.addAll(this.quads.all());
        LivingEntity living = owner instanceof LivingEntity entity ? entity : null;
        layer.tints = this.tints.stream().mapToInt(tint -> tint.calculate(stack, level, living)).toArray();
    }
}
