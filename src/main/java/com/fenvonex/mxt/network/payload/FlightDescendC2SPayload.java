/*
 * Defines an empty client-to-server packet. StreamCodec.unit sends no bytes, so its arrival under
 * the TYPE id is the only signal the server gets.
 */
package com.fenvonex.mxt.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

/** Asks the server to bring the player's artifact flight down one step on its next tick. It carries nothing. */
public record FlightDescendC2SPayload() implements CustomPacketPayload {
    /**
     * Changing this id means updating where the payload is registered, or the two sides will no
     * longer match.
     */
    public static final Type<FlightDescendC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "flight_descend_c2s"));
    /**
     * Reusing one decoded instance works because the record has no components and so nothing to
     * copy.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlightDescendC2SPayload> STREAM_CODEC = StreamCodec.unit(new FlightDescendC2SPayload());

    @Override
    public @NonNull Type<FlightDescendC2SPayload> type() {
        return TYPE;
    }
}
