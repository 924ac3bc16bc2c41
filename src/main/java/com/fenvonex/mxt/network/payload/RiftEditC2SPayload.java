/*
 * Carries a UUID token, an action string, a revision and a body string. STREAM_CODEC writes all
 * four in declaration order: the token as a UUID, the two strings as length-prefixed UTF-8, and
 * the revision as an eight-byte long.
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

public record RiftEditC2SPayload(UUID token, String action, long revision, String body) implements CustomPacketPayload {
    public static final Type<RiftEditC2SPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "rift_edit"));
    /**
     * Both strings go through STRING_UTF8, whose length prefix counts encoded bytes rather than
     * characters, so non-ASCII text in the body uses more than one byte per character.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RiftEditC2SPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, RiftEditC2SPayload::token,
            ByteBufCodecs.STRING_UTF8, RiftEditC2SPayload::action,
            ByteBufCodecs.LONG, RiftEditC2SPayload::revision,
            ByteBufCodecs.STRING_UTF8, RiftEditC2SPayload::body,
            RiftEditC2SPayload::new);

    @Override
    public @NonNull Type<RiftEditC2SPayload> type() {
        return TYPE;
    }
}
