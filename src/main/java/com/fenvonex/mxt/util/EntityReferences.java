/*
 * Resolves an optional entity reference to an entity, returning null when there is no reference or
 * no match.
 */
package com.fenvonex.mxt.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public final class EntityReferences {
    private EntityReferences() {
    }

    @Nullable
    public static Entity inLevel(@Nullable EntityReference<Entity> ref, Level level) {
        if (ref == null) return null;
        Entity entity = ref.getEntity(level::getEntity, Entity.class);
        // An entity the lookup finds but that now sits in another level also yields null.
        return entity != null && entity.level() == level ? entity : null;
    }
}
