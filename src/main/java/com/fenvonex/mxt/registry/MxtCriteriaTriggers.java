/*
 * Registers the mod's advancement criterion trigger and defines how its JSON instance is read and
 * matched. Server code calls trigger with the committed ability's id, and every active criterion
 * of that player whose optional ability matches is granted.
 */
package com.fenvonex.mxt.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.criterion.ContextAwarePredicate;
import net.minecraft.advancements.criterion.EntityPredicate;
import net.minecraft.advancements.criterion.SimpleCriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Advancement criteria the mod fires. */
public final class MxtCriteriaTriggers {
    public static final DeferredRegister<CriterionTrigger<?>> REGISTRY = DeferredRegister.create(Registries.TRIGGER_TYPE, "mxt");

    /** mxt:ability: the player committed an ability, optionally a named one. */
    public static final DeferredHolder<CriterionTrigger<?>, AbilityTrigger> ABILITY = REGISTRY.register("ability", AbilityTrigger::new);

    private MxtCriteriaTriggers() {
    }

    /**
     * Keeps track of the players listening for this criterion through SimpleCriterionTrigger and
     * checks each instance with the predicate built in trigger.
     */
    public static final class AbilityTrigger extends SimpleCriterionTrigger<AbilityTrigger.Instance> {
        public void trigger(ServerPlayer player, Identifier ability) {
            // An instance with no ability matches every commit, and one with an ability matches
            // only an equal id. For example, a criterion naming mxt:a fires for trigger(player,
            // mxt:a) but not for mxt:b.
            this.trigger(player, instance -> instance.ability().map(ability::equals).orElse(true));
        }

        @Override
        public Codec<Instance> codec() {
            return Instance.CODEC;
        }

        /**
         * Both fields are optional: a criterion written as {} is met by the first ability the
         * player commits.
         */
        public record Instance(Optional<ContextAwarePredicate> player, Optional<Identifier> ability) implements SimpleCriterionTrigger.SimpleInstance {
            /**
             * The player field uses the same entity predicate codec vanilla criteria use for their
             * player conditions.
             */
            public static final Codec<Instance> CODEC = RecordCodecBuilder.create(i -> i.group(
                    EntityPredicate.ADVENTURE_CODEC.optionalFieldOf("player").forGetter(Instance::player),
                    Identifier.CODEC.optionalFieldOf("ability").forGetter(Instance::ability)
            ).apply(i, Instance::new));
        }
    }
}
