/*
 * Item condition that gets the abilities of the stack's artifact from ArtifactService, using the
 * holder level's registries. It passes when any of those abilities matches one of the configured
 * ability entries or ability tags through RegistryCodecs.matches.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.runtime.artifact.ArtifactService;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;

/** The stack's artifact offers any of the abilities, given as entries or tags (mxt:item_abilities). */
public record ItemAbilitiesItemCondition(List<Either<Holder<Ability>, TagKey<Ability>>> abilities) implements ItemCondition {
    /**
     * Maps the required abilities list directly onto the record's only component, so the list sits
     * at the condition's top level.
     */
    public static final MapCodec<ItemAbilitiesItemCondition> CODEC = RegistryCodecs.holderOrTagList(SaturnResourceKeys.ABILITY).fieldOf("abilities")
            .xmap(ItemAbilitiesItemCondition::new, ItemAbilitiesItemCondition::abilities);

    @Override
    public boolean test(ItemConditionContext context) {
        // When ArtifactService reports no abilities, the stream is empty and anyMatch returns
        // false.
        return ArtifactService.abilities(context.holder().level().registryAccess(), context.stack()).stream()
                .anyMatch(ability -> RegistryCodecs.matches(this.abilities, ability));
    }

    @Override
    public MapCodec<ItemAbilitiesItemCondition> codec() {
        return CODEC;
    }
}
