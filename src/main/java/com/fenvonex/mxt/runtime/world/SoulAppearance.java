/*
 * Captures a living entity's type, optional profile, non-default synced data, equipment and three
 * dimensions, and carries them over the network through STREAM_CODEC. capture reads them from a
 * live entity plus a SoulSnapshot, while fallback uses the snapshot alone. Data values and item
 * stacks are copied on the way in and again on each accessor call, so callers do not share mutable
 * values or stacks with a stored record.
 */
package com.fenvonex.mxt.runtime.world;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ResolvableProfile;

import org.jspecify.annotations.NonNull;

public record SoulAppearance(Identifier entityType,
                             Optional<ResolvableProfile> profile,
                             List<SynchedEntityData.DataValue<?>> metadata,
                             Map<EquipmentSlot, ItemStack> equipment,
                             float width,
                             float height,
                             float scale) {
    /**
     * Wire order is fixed and decode must mirror encode: identifier, presence flag then profile,
     * metadata count and entries, one stack per EquipmentSlot.VALUES entry, then width, height and
     * scale.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SoulAppearance> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public @NonNull SoulAppearance decode(RegistryFriendlyByteBuf input) {
            var type = input.readIdentifier();
            var profile = input.readBoolean() ? Optional.of(ResolvableProfile.STREAM_CODEC.decode(input)) : Optional.<ResolvableProfile>empty();
            int size = input.readVarInt();
            // Checking the count before allocating stops a bogus varint from sizing a huge list; a
            // count of -1 or 256 is rejected.
            if (size < 0 || size > 255) throw new DecoderException("Invalid soul metadata size: " + size);
            List<SynchedEntityData.DataValue<?>> metadata = new ArrayList<>(size);
            // Each entry is the one-byte id written by DataValue.write, then the value
            // DataValue.read decodes for that id.
            for (int i = 0; i < size; i++) metadata.add(SynchedEntityData.DataValue.read(input, input.readUnsignedByte()));
            Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
            // Every slot is read, so a decoded record lists all slots even when the sender's map
            // was empty.
            for (var slot : EquipmentSlot.VALUES)
                equipment.put(slot, ItemStack.OPTIONAL_STREAM_CODEC.decode(input));
            float width = input.readFloat();
            float height = input.readFloat();
            float scale = input.readFloat();
            // Each dimension must be finite and between 0.01 and 1024; a width of 0.005 or a NaN
            // scale fails the whole packet.
            if (!validDimension(width) || !validDimension(height) || !validDimension(scale))
                throw new DecoderException("Invalid soul dimensions");
            return new SoulAppearance(type, profile, metadata, equipment, width, height, scale);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf output, SoulAppearance value) {
            output.writeIdentifier(value.entityType);
            output.writeBoolean(value.profile.isPresent());
            value.profile.ifPresent(profile -> ResolvableProfile.STREAM_CODEC.encode(output, profile));
            output.writeVarInt(value.metadata.size());
            value.metadata.forEach(data -> data.write(output));
            for (var slot : EquipmentSlot.VALUES)
                ItemStack.OPTIONAL_STREAM_CODEC.encode(output, value.equipment.getOrDefault(slot, ItemStack.EMPTY));
            output.writeFloat(value.width);
            output.writeFloat(value.height);
            output.writeFloat(value.scale);
        }
    };

    // Defensive copies so the stored values cannot be mutated from outside
    public SoulAppearance {
        // Each value is copied through its own serializer, and toList returns an unmodifiable
        // list.
        metadata = metadata.stream().<SynchedEntityData.DataValue<?>>map(SoulAppearance::copyValue).toList();
        Map<EquipmentSlot, ItemStack> copied = new EnumMap<>(EquipmentSlot.class);
        equipment.forEach((slot, stack) -> copied.put(slot, stack.copy()));
        equipment = Map.copyOf(copied);
    }

    @Override
    public List<SynchedEntityData.DataValue<?>> metadata() {
        // Builds a fresh copy on every call, so callers can edit the result without changing this
        // record.
        return this.metadata.stream().<SynchedEntityData.DataValue<?>>map(SoulAppearance::copyValue).toList();
    }

    @Override
    public Map<EquipmentSlot, ItemStack> equipment() {
        // The returned EnumMap is mutable, unlike the stored map, and holds separate stack copies.
        Map<EquipmentSlot, ItemStack> copied = new EnumMap<>(EquipmentSlot.class);
        this.equipment.forEach((slot, stack) -> copied.put(slot, stack.copy()));
        return copied;
    }

    public static SoulAppearance capture(LivingEntity entity, SoulSnapshot snapshot) {
        // Only values differing from their defaults are taken; a null result becomes an empty
        // list.
        var metadata = entity.getEntityData().getNonDefaultValues();
        Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
        for (var slot : EquipmentSlot.VALUES)
            equipment.put(slot, entity.getItemBySlot(slot));
        return new SoulAppearance(snapshot.entityType(), snapshot.profile(), metadata == null ? List.of() : metadata, equipment, snapshot.width(), snapshot.height(), snapshot.scale());
    }

    public static SoulAppearance fallback(SoulSnapshot snapshot) {
        return new SoulAppearance(snapshot.entityType(), snapshot.profile(), List.of(), Map.of(), snapshot.width(), snapshot.height(), snapshot.scale());
    }

    private static <T> SynchedEntityData.DataValue<T> copyValue(SynchedEntityData.DataValue<T> value) {
        // Keeping T shared between the value and its serializer lets serializer().copy accept the
        // value without a cast.
        return new SynchedEntityData.DataValue<>(value.id(), value.serializer(), value.serializer().copy(value.value()));
    }

    private static boolean validDimension(float value) {
        return Float.isFinite(value) && value >= 0.01f && value <= 1024f;
    }
}
