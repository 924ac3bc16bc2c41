/*
 * Carries a token, a dimension id, an EditorAction, an optional RiftRecord and a body string as
 * one payload. STREAM_CODEC writes them in that order and reads them back the same way. The record
 * is preceded by a presence flag, so an empty Optional costs only that flag. The nested
 * EditorAction supplies both the stream codec used here and a lower-case serialized name.
 */
package com.fenvonex.mxt.network.payload;

import com.fenvonex.mxt.runtime.rift.RiftRecord;
import com.fenvonex.saturn.util.codec.MiscStreamCodecs;

import io.netty.buffer.ByteBuf;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.NonNull;

public record RiftEditorS2CPayload(UUID token, Identifier dimension, EditorAction action,
                                   Optional<RiftRecord> record, String body) implements CustomPacketPayload {
    public static final Type<RiftEditorS2CPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("mxt", "rift_editor"));
    /**
     * ByteBufCodecs.optional writes true and then the record when one is present, or just false
     * when it is not. Reading false yields Optional.empty() without touching RiftRecord's codec.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RiftEditorS2CPayload> STREAM_CODEC = StreamCodec.composite(
            UUIDUtil.STREAM_CODEC, RiftEditorS2CPayload::token,
            Identifier.STREAM_CODEC, RiftEditorS2CPayload::dimension,
            EditorAction.STREAM_CODEC, RiftEditorS2CPayload::action,
            ByteBufCodecs.optional(RiftRecord.STREAM_CODEC), RiftEditorS2CPayload::record,
            ByteBufCodecs.STRING_UTF8, RiftEditorS2CPayload::body,
            RiftEditorS2CPayload::new);

    @Override
    public @NonNull Type<RiftEditorS2CPayload> type() {
        return TYPE;
    }

    /**
     * Lists the editor actions. Its STREAM_CODEC comes from MiscStreamCodecs.enumCodec, and its
     * serialized name is the constant's name in lower case.
     */
    public enum EditorAction implements StringRepresentable {
        OPEN,
        OPEN_ITEM,
        CLOSE,
        ERROR,
        ACCEPTED,
        ITEM_ACCEPTED,
        EXPORT,
        BLUEPRINT;

        public static final StreamCodec<ByteBuf, EditorAction> STREAM_CODEC = MiscStreamCodecs.enumCodec(EditorAction.class);

        @Override
        public @NonNull String getSerializedName() {
            // Locale.ROOT keeps the case mapping independent of the default locale, so OPEN_ITEM
            // always becomes open_item rather than a locale-specific form of the letter I.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
