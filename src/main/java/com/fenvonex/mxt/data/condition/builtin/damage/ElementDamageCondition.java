/*
 * Damage condition that checks which elements the damage type of a hit is mapped to. The mapping
 * comes from the RegistryCaches.DAMAGE_ELEMENTS cache, keyed by the source's damage type holder.
 * Each claimed element is compared with the listed elements and tags through
 * RegistryCodecs.matches.
 */
package com.fenvonex.mxt.data.condition.builtin.damage;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;

/** The damage condition mxt:element: the strike carries one of the elements (or tags) listed. */
public record ElementDamageCondition(List<Either<Holder<Element>, TagKey<Element>>> elements) implements DamageCondition {
    /**
     * The elements list is required and may mix element ids and element tags.
     */
    public static final MapCodec<ElementDamageCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            RegistryCodecs.holderOrTagList(MxtResourceKeys.ELEMENT).fieldOf("elements").forGetter(ElementDamageCondition::elements)
    ).apply(i, ElementDamageCondition::new));

    @Override
    public boolean test(DamageSource source, float amount) {
        // Passes as soon as any claim for this damage type matches. If the damage type has no
        // claims, the stream is empty and the test fails. The dealt amount is not consulted.
        return RegistryCaches.DAMAGE_ELEMENTS.get().get(source.typeHolder()).stream()
                .anyMatch(claim -> RegistryCodecs.matches(this.elements, claim.element()));
    }

    @Override
    public MapCodec<ElementDamageCondition> codec() {
        return CODEC;
    }
}
