// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.Nullable;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    /** Null for a type with no registered renderer. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> @Nullable EntityRenderer<? super E, ?> getRenderer(E entity) {
        // Players resolve by type here; Minecraft picks a wide or slim renderer.
        return (EntityRenderer<? super E, ?>) this.renderers.get(entity.getType());
    }
}
