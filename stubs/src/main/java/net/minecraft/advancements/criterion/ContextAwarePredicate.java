// Stand-in for Minecraft's ContextAwarePredicate: a condition on the entity a criterion is checked for (here its type).
package net.minecraft.advancements.criterion;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record ContextAwarePredicate(Optional<Identifier> type) {
}
