/*
 * Pairs a list of abilities, each given as a registry holder or a tag, with a list of elements and
 * an affinity mode, and decodes all three from data. The two matches methods check an ability
 * against the ability list only, while isEmpty looks only at the element list.
 */
package com.fenvonex.mxt.data.ability;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.tags.TagKey;

public record AbilityAffinity(List<Either<Holder<Ability>, TagKey<Ability>>> abilities,
                              List<Either<Holder<Element>, TagKey<Element>>> elements, AffinityMode mode) {
    /**
     * Both lists are required fields, and mode may be left out, in which case it decodes as
     * AVERAGE.
     */
    public static final Codec<AbilityAffinity> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.holderOrTagList(SaturnResourceKeys.ABILITY).fieldOf("abilities").forGetter(AbilityAffinity::abilities),
            RegistryCodecs.holderOrTagList(MxtResourceKeys.ELEMENT).fieldOf("elements").forGetter(AbilityAffinity::elements),
            AffinityMode.CODEC.optionalFieldOf("mode", AffinityMode.AVERAGE).forGetter(AbilityAffinity::mode)
    ).apply(i, AbilityAffinity::new));

    public boolean matches(Holder<Ability> ability) {
        return RegistryCodecs.matches(this.abilities, ability);
    }

    /**
     * Takes a bare Ability value instead of a holder and passes the registry to the matching
     * helper together with the list.
     */
    public boolean matches(Ability ability, Registry<Ability> registry) {
        return RegistryCodecs.matches(this.abilities, registry, ability);
    }

    public boolean isEmpty() {
        // Empty means no elements are listed, whatever the ability list holds.
        return this.elements.isEmpty();
    }
}
