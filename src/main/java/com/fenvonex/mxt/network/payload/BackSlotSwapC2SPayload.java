/*
 * Defines a payload with no fields, identified only by its type id.
 */
package com.fenvonex.mxt.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

/** Asks to swap with the back slot. The back slot is named nowhere in the mod, so the server refuses it. */
public record BackSlotSwapC2SPayload() implements CustomPacketPayload {
    public static final Type<BackSlotSwapC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "back_slot_swap_c2s"));
    /**
     * unit writes no bytes, and every decode yields this one instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BackSlotSwapC2SPayload> STREAM_CODEC = StreamCodec.unit(new BackSlotSwapC2SPayload());

    @Override
    public @NonNull Type<BackSlotSwapC2SPayload> type() {
        return TYPE;
    }
}
