/*
 * Holds only a revision number, which STREAM_CODEC writes and reads as a single eight-byte long.
 * Even with just one field pair, the composite codec still builds the record through its canonical
 * constructor.
 */
package com.fenvonex.mxt.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record StationTradeC2SPayload(long revision) implements CustomPacketPayload {
    public static final Type<StationTradeC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "station_trade_c2s"));
    public static final StreamCodec<RegistryFriendlyByteBuf, StationTradeC2SPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.LONG, StationTradeC2SPayload::revision,
            StationTradeC2SPayload::new);

    /**
     * Returns the shared TYPE, so every instance reports the id mxt:station_trade_c2s.
     */
    @Override
    public @NonNull Type<StationTradeC2SPayload> type() {
        return TYPE;
    }
}
