// Stand-in for Minecraft's ResolvedModel: a model with its parent chain, whose top-most values apply.
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.geometry.UnbakedGeometry;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.util.context.ContextMap;

import org.jspecify.annotations.Nullable;

public interface ResolvedModel {
    UnbakedModel wrapped();

    @Nullable ResolvedModel parent();

    String debugName();

    UnbakedGeometry getTopGeometry();

    ContextMap getTopAdditionalProperties();

    /** Slots of this model first, then of each parent. */
    default TextureSlots getTopTextureSlots() {
        TextureSlots.Resolver resolver = new TextureSlots.Resolver();
        for (ResolvedModel model = this; model != null; model = model.parent()) resolver.addLast(model.wrapped().textureSlots());
        return resolver.resolve(this);
    }

    default QuadCollection bakeTopGeometry(TextureSlots slots, ModelBaker baker, ModelState state) {
        return this.getTopGeometry().bake(slots, baker, state, this, this.getTopAdditionalProperties());
    }
}
