/*
 * Describes a data-driven talisman with a type, a capacity, an entity condition and a list of
 * costs. DIRECT_CODEC decodes a full definition, with defaults for the optional fields. CODEC and
 * STREAM_CODEC carry only a holder that refers to an entry in the talisman registry.
 */
package com.fenvonex.mxt.data.talisman;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.data.cost.Cost;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.RegistryFixedCodec;

public record Talisman(TalismanType type, double capacity, EntityCondition condition, List<Cost> costs) {
    /**
     * RegistryFixedCodec accepts only references to registered entries and does not accept inline
     * definitions.
     */
    public static final Codec<Holder<Talisman>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.TALISMAN);
    public static final Codec<Talisman> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            TalismanType.CODEC.forGetter(Talisman::type),
            Codec.doubleRange(1.0, Double.MAX_VALUE).optionalFieldOf("capacity", 1.0).forGetter(Talisman::capacity),
            EntityCondition.optionalCodec("condition").forGetter(Talisman::condition),
            Cost.LIST_CODEC.optionalFieldOf("costs", List.of()).forGetter(Talisman::costs)
    ).apply(i, Talisman::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<Talisman>> STREAM_CODEC = ByteBufCodecs.holderRegistry(MxtResourceKeys.TALISMAN);
}
