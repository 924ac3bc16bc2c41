// Stand-in for Minecraft's EntityPredicate: entity conditions in advancement data; the stand-in reads only "type".
package net.minecraft.advancements.criterion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public final class EntityPredicate {
    /** {"type": entity type id}; the game's other predicate fields are not read. */
    public static final Codec<ContextAwarePredicate> ADVENTURE_CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.optionalFieldOf("type").forGetter(ContextAwarePredicate::type)
    ).apply(i, ContextAwarePredicate::new));

    private EntityPredicate() {
    }
}
