/*
 * Describes one rift update in a dimension: a generation and a rift id, a revision, a reset flag
 * and an optional visual. STREAM_CODEC writes these six fields in declaration order and decodes
 * them in the same order through the canonical constructor.
 */
package com.fenvonex.mxt.network.payload;

import com.fenvonex.mxt.runtime.rift.RiftVisual;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record RiftSyncS2CPayload(Identifier dimension, UUID generation, UUID id, long revision,
                                 boolean reset, Optional<RiftVisual> visual) implements CustomPacketPayload {
    public static final Type<RiftSyncS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "rift_sync"));
    /**
     * generation and id both use the same UUID codec, so swapping their entries would still decode
     * without error but would mix up the two values. visual is written as a presence flag,
     * followed by the RiftVisual only when one is present.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RiftSyncS2CPayload> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, RiftSyncS2CPayload::dimension,
            UUIDUtil.STREAM_CODEC, RiftSyncS2CPayload::generation,
            UUIDUtil.STREAM_CODEC, RiftSyncS2CPayload::id,
            ByteBufCodecs.LONG, RiftSyncS2CPayload::revision,
            ByteBufCodecs.BOOL, RiftSyncS2CPayload::reset,
            ByteBufCodecs.optional(RiftVisual.STREAM_CODEC), RiftSyncS2CPayload::visual,
            RiftSyncS2CPayload::new);

    @Override
    public @NonNull Type<RiftSyncS2CPayload> type() {
        return TYPE;
    }
}
