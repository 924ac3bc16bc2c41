/*
 * Carries a container id and a check-in flag as one custom payload; STREAM_CODEC writes them as a
 * VarInt followed by a boolean and reads them back in that same order into a new record.
 */
package com.fenvonex.mxt.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record ChequeActionC2SPayload(int containerId, boolean checkIn) implements CustomPacketPayload {
    public static final Type<ChequeActionC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "cheque_action_c2s"));
    /**
     * The order of the entries here is the order on the wire, so reordering them changes the byte
     * layout both ends must share. As a VarInt, an id of 0 to 127 takes one byte, and 128 takes
     * two.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChequeActionC2SPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChequeActionC2SPayload::containerId,
            ByteBufCodecs.BOOL, ChequeActionC2SPayload::checkIn,
            ChequeActionC2SPayload::new);

    @Override
    public @NonNull Type<ChequeActionC2SPayload> type() {
        return TYPE;
    }
}
