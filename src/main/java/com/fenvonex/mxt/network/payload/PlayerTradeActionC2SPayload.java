/*
 * Pairs a PlayerTradeAction with a revision number in one payload. The action is written with its
 * own STREAM_CODEC and the revision follows as a fixed eight-byte long; decoding reads them in the
 * same order.
 */
package com.fenvonex.mxt.network.payload;

import com.fenvonex.mxt.runtime.economy.PlayerTradeAction;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record PlayerTradeActionC2SPayload(PlayerTradeAction action, long revision) implements CustomPacketPayload {
    public static final Type<PlayerTradeActionC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "player_trade_action_c2s"));
    /**
     * Changing the order of these two entries changes the bytes on the wire, so both ends must use
     * this same codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerTradeActionC2SPayload> STREAM_CODEC = StreamCodec.composite(
            PlayerTradeAction.STREAM_CODEC, PlayerTradeActionC2SPayload::action,
            ByteBufCodecs.LONG, PlayerTradeActionC2SPayload::revision,
            PlayerTradeActionC2SPayload::new);

    @Override
    public @NonNull Type<PlayerTradeActionC2SPayload> type() {
        return TYPE;
    }
}
