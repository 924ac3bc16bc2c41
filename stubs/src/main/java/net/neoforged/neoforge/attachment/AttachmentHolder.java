// Stand-in for NeoForge's AttachmentHolder: keeps attachments, saves those with a codec under their registry ids
// and copies the synced ones to the client.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.jspecify.annotations.Nullable;

public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        // Any type gets its default here, registered or not, unlike NeoForge's holder, which
        // rejects a type missing from the attachment registry.
        return (T) this.attachments.computeIfAbsent(type, key -> type.defaultValue.apply(this));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return Optional.ofNullable((T) this.attachments.get(type));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> @Nullable T setData(AttachmentType<T> type, T value) {
        return (T) this.attachments.put(type, value);
    }

    /** The attachments that have a codec, each under its id; those that fail to encode are left out. */
    public CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        CompoundTag tag = new CompoundTag();
        this.attachments.forEach((type, value) -> encode(type, value, ops).ifSuccess(encoded -> tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), encoded)));
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> DataResult<Tag> encode(AttachmentType<T> type, Object value, RegistryOps<Tag> ops) {
        return type.codec == null ? DataResult.error(() -> "Not serialized") : type.codec.codec().encodeStart(ops, (T) value);
    }

    /** As NeoForge's attachment sync: the synced attachments crossing to the client's copy of the holder through their codecs. */
    public void syncAttachmentsTo(AttachmentHolder copy, RegistryAccess from, RegistryAccess to) {
        this.attachments.forEach((type, value) -> {
            if (type.syncCodec != null) copy.attachments.put(type, cross(type, value, from, to));
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T cross(AttachmentType<T> type, Object value, RegistryAccess from, RegistryAccess to) {
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(from);
        type.syncCodec.encode(out, (T) value);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(to);
        in.writeBytes(out);
        return type.syncCodec.decode(in);
    }

    public void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        for (String key : tag.keySet()) {
            // An unknown key, or a type with no codec, is skipped without a word here, while
            // NeoForge logs an error for such a key.
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.getValue(Identifier.parse(key));
            if (type != null && type.codec != null) decode(type, tag.get(key), ops);
        }
    }

    private <T> void decode(AttachmentType<T> type, Tag value, RegistryOps<Tag> ops) {
        type.codec.codec().parse(ops, value).ifSuccess(decoded -> this.attachments.put(type, decoded));
    }
}
