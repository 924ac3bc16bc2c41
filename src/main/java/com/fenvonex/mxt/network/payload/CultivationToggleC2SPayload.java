/*
 * Defines an empty client-to-server packet. The unit codec writes no bytes and decodes every
 * packet to one shared instance, so the id in TYPE is the whole message.
 */
package com.fenvonex.mxt.network.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

/** Asks the server to start the selected cultivation, or stop the running one. It carries nothing. */
public record CultivationToggleC2SPayload() implements CustomPacketPayload {
    /**
     * The id the packet is registered and dispatched under; it must not clash with any other mxt
     * payload id.
     */
    public static final Type<CultivationToggleC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "cultivation_toggle_c2s"));
    /**
     * One instance can serve every decode because a record with no components holds no state that
     * could differ.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CultivationToggleC2SPayload> STREAM_CODEC = StreamCodec.unit(new CultivationToggleC2SPayload());

    @Override
    public @NonNull Type<CultivationToggleC2SPayload> type() {
        return TYPE;
    }
}
