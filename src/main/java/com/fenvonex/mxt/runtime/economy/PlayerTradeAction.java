/*
 * A trade step payload with no fields, sent through a unit codec.
 */
package com.fenvonex.mxt.runtime.economy;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * A step of a player-to-player trade. The trade session and its steps are named nowhere in the mod,
 * so the action carries nothing and the server refuses it (ServerNetworkHandler.onPlayerTradeAction).
 */
public record PlayerTradeAction() {
    /**
     * StreamCodec.unit writes no bytes and always decodes to this one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerTradeAction> STREAM_CODEC = StreamCodec.unit(new PlayerTradeAction());
}
