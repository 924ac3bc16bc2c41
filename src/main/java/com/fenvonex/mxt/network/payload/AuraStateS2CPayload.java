/*
 * Carries the aura state around a player from server to client: an optional zone, then two maps
 * from aura to pool, encoded in a fixed order.
 */
package com.fenvonex.mxt.network.payload;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.AuraZone;
import com.fenvonex.mxt.runtime.world.AuraPool;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

/** The aura where the player stands: the zone shaping it, the pools stored there and the aura sensed around. */
public record AuraStateS2CPayload(Optional<Holder<AuraZone>> source, Map<Holder<Aura>, AuraPool> actual,
                                  Map<Holder<Aura>, AuraPool> environment) implements CustomPacketPayload {
    public static final Type<AuraStateS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "aura_state"));
    /**
     * Decodes into a LinkedHashMap, so entries keep the order they were written in; both maps
     * share this codec.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, Map<Holder<Aura>, AuraPool>> POOLS =
            ByteBufCodecs.map(LinkedHashMap::new, Aura.STREAM_CODEC, AuraPool.STREAM_CODEC);
    /**
     * Fields are written and read in the order source, actual, environment, so reordering them
     * changes the wire format on both sides.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AuraStateS2CPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(AuraZone.STREAM_CODEC), AuraStateS2CPayload::source,
            POOLS, AuraStateS2CPayload::actual,
            POOLS, AuraStateS2CPayload::environment,
            AuraStateS2CPayload::new);

    @Override
    public @NonNull Type<AuraStateS2CPayload> type() {
        return TYPE;
    }
}
