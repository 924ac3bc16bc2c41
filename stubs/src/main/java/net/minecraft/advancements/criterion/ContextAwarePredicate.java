// Stand-in for Minecraft's ContextAwarePredicate: a condition on the entity a criterion is checked for (here its type).
package net.minecraft.advancements.criterion;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public record ContextAwarePredicate(Optional<Identifier> type) {
    public boolean matches(Entity entity) {
        return this.type.map(id -> id.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))).orElse(true);
    }
}
