/*
 * Aura definitions live in their own registry and are used through holders. CODEC reads a
 * reference to an existing entry, DIRECT_CODEC reads a full definition for the registry, and
 * STREAM_CODEC sends a holder over the network by registry reference. Only resource is required:
 * regen and burst_amount default to a constant 0, show_cultivation_info to true, and the element
 * and the first realm may be absent.
 */
package com.fenvonex.mxt.data.aura;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * A kind of aura (mxt:aura): the resource an entity holds it in, how fast that refills, who may use
 * it, its element, the first realm of its cultivation chain and how much one burst releases.
 */
public record Aura(Holder<Resource> resource, NumberProvider regen, EntityCondition useCondition, Optional<Holder<Element>> auraType,
                   Optional<Holder<RealmStage>> firstRealm, boolean showCultivationInfo, NumberProvider burstAmount) {
    /**
     * Data such as mxt:change_aura uses this codec to point at an aura by id instead of defining
     * it inline.
     */
    public static final Codec<Holder<Aura>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.AURA);
    public static final Codec<Aura> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Resource.CODEC.fieldOf("resource").forGetter(Aura::resource),
            NumberProvider.CODEC.optionalFieldOf("regen", new Constant(0)).forGetter(Aura::regen),
            EntityCondition.optionalCodec("use_condition").forGetter(Aura::useCondition),
            Element.CODEC.optionalFieldOf("aura_type").forGetter(Aura::auraType),
            RealmStage.CODEC.optionalFieldOf("first_realm").forGetter(Aura::firstRealm),
            Codec.BOOL.optionalFieldOf("show_cultivation_info", true).forGetter(Aura::showCultivationInfo),
            NumberProvider.CODEC.optionalFieldOf("burst_amount", new Constant(0)).forGetter(Aura::burstAmount)
    ).apply(i, Aura::new));
    /** Sent as a reference into the synced aura registry. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<Aura>> STREAM_CODEC = ByteBufCodecs.holderRegistry(MxtResourceKeys.AURA);
}
