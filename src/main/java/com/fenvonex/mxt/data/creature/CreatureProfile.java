/*
 * Registry entry for a creature profile. CODEC stores a reference to a registered
 * mxt:creature_profile entry, while DIRECT_CODEC reads the body. The body has required entity
 * types or tags, plus an optional condition, per-aura minimum amounts, preferred aura elements,
 * intelligence, inner core item, spawn action, entry level and priority.
 */
package com.fenvonex.mxt.data.creature;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.data.progression.Progression;
import com.fenvonex.mxt.data.progression.ProgressionOwner;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStackTemplate;

/**
 * What a creature becomes (mxt:creature_profile): the first profile by priority whose entity types,
 * condition, surrounding aura and intelligence fit a creature is given to it.
 */
public record CreatureProfile(List<Either<Holder<EntityType<?>>, TagKey<EntityType<?>>>> entities, EntityCondition condition,
                              Map<Holder<Aura>, NumberProvider> minimumAura, List<Either<Holder<Element>, TagKey<Element>>> preferredAuraElements,
                              NumberProvider intelligence, Optional<ItemStackTemplate> innerCore, EntityAction spawnAction,
                              Optional<Holder<Progression>> entryLevel, int priority) implements ProgressionOwner {
    /**
     * Refers to a profile by registry id, so the named entry must exist in the
     * mxt:creature_profile registry.
     */
    public static final Codec<Holder<CreatureProfile>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.CREATURE_PROFILE);
    /**
     * Only entities is required. Omitted fields become: the default of
     * EntityCondition.optionalCodec for condition, no minimum aura, no preferred elements, a
     * constant intelligence of 0, no inner core, the default of EntityAction.optionalCodec for the
     * spawn action, no entry level and priority 0. Minimum aura values are number providers, so
     * each threshold can be computed rather than fixed.
     */
    public static final Codec<CreatureProfile> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.holderOrTagList(Registries.ENTITY_TYPE).fieldOf("entities").forGetter(CreatureProfile::entities),
            EntityCondition.optionalCodec("condition").forGetter(CreatureProfile::condition),
            CollectionCodecs.map(Aura.CODEC, NumberProvider.CODEC).optionalFieldOf("minimum_aura", Map.of()).forGetter(CreatureProfile::minimumAura),
            RegistryCodecs.holderOrTagList(MxtResourceKeys.ELEMENT).optionalFieldOf("preferred_aura_elements", List.of()).forGetter(CreatureProfile::preferredAuraElements),
            NumberProvider.CODEC.optionalFieldOf("intelligence", new Constant(0)).forGetter(CreatureProfile::intelligence),
            ItemStackTemplate.CODEC.optionalFieldOf("inner_core").forGetter(CreatureProfile::innerCore),
            EntityAction.optionalCodec("spawn_action").forGetter(CreatureProfile::spawnAction),
            Progression.CODEC.optionalFieldOf("entry_level").forGetter(CreatureProfile::entryLevel),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(CreatureProfile::priority)
    ).apply(i, CreatureProfile::new));
}
