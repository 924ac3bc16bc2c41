/*
 * Bundles a UUID token with one ProfilerFrame. STREAM_CODEC writes the token as two longs through
 * UUIDUtil, then the frame through ProfilerFrame's codec, and reads them back in that order.
 */
package com.fenvonex.mxt.network.payload;

import com.fenvonex.saturn.profiling.ProfilerFrame;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.NonNull;

public record ProfilerSnapshotS2CPayload(UUID token, ProfilerFrame frame) implements CustomPacketPayload {
    public static final Type<ProfilerSnapshotS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "profiler_snapshot"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ProfilerSnapshotS2CPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, ProfilerSnapshotS2CPayload::token,
            ProfilerFrame.STREAM_CODEC, ProfilerSnapshotS2CPayload::frame,
            ProfilerSnapshotS2CPayload::new);

    /**
     * Returns the shared TYPE, so every snapshot reports the same id, mxt:profiler_snapshot,
     * however many instances are built.
     */
    @Override
    public @NonNull Type<ProfilerSnapshotS2CPayload> type() {
        return TYPE;
    }
}
