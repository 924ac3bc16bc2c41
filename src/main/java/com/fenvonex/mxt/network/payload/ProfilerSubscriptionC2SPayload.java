/*
 * Pairs a UUID token with an open flag in one payload, written as the token's sixteen bytes
 * followed by one boolean byte and read back in that order.
 */
package com.fenvonex.mxt.network.payload;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record ProfilerSubscriptionC2SPayload(UUID token, boolean open) implements CustomPacketPayload {
    public static final Type<ProfilerSubscriptionC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "profiler_subscription"));
    /**
     * The token uses the same UUIDUtil codec as ProfilerSnapshotS2CPayload, so a token written by
     * one is laid out exactly as the other reads it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProfilerSubscriptionC2SPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ProfilerSubscriptionC2SPayload::token,
            ByteBufCodecs.BOOL, ProfilerSubscriptionC2SPayload::open,
            ProfilerSubscriptionC2SPayload::new);

    @Override
    public @NonNull Type<ProfilerSubscriptionC2SPayload> type() {
        return TYPE;
    }
}
