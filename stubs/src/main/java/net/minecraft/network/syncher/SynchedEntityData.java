// Stand-in for Minecraft's SynchedEntityData: an entity's synced values by accessor id, with their defaults.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class SynchedEntityData {
    /** The next free id per class; a class starts where its nearest superclass with ids stopped. */
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> items;

    private SynchedEntityData(Entity entity, Map<Integer, DataItem<?>> items) {
        this.entity = entity;
        this.items = items;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends Entity> type, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Integer next = NEXT_IDS.get(c);
            if (next != null) {
                id = next;
                break;
            }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        NEXT_IDS.put(type, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        return (DataItem<T>) Objects.requireNonNull(this.items.get(accessor.id()), () -> "Undefined data " + accessor.id());
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /** Sets the value and, when it changed, tells the entity, as a sync would. */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = item(accessor);
        if (Objects.equals(item.value, value)) return;
        // Nothing is marked dirty here, unlike Minecraft, which flags the item so that the next
        // sync packs it.
        item.value = value;
        this.entity.onSyncedDataUpdated(accessor);
    }

    public @Nullable List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : this.items.values()) if (!Objects.equals(item.value, item.initial)) values.add(item.value());
        return values.isEmpty() ? null : values;
    }

    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) assign(value);
    }

    @SuppressWarnings("unchecked")
    private <T> void assign(DataValue<T> value) {
        DataItem<?> item = this.items.get(value.id());
        // A value whose id is unknown or whose serializer differs is skipped here, and only a
        // changed value reaches the entity; Minecraft throws on a serializer mismatch, notifies
        // the entity of each assigned value, and then notifies it of the whole list.
        if (item != null && item.accessor.serializer() == value.serializer()) set((EntityDataAccessor<T>) item.accessor, value.value());
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        final T initial;
        T value;

        DataItem(EntityDataAccessor<T> accessor, T initial) {
            this.accessor = accessor;
            this.initial = initial;
            this.value = initial;
        }

        DataValue<T> value() {
            return new DataValue<>(this.accessor.id(), this.accessor.serializer(), this.value);
        }
    }

    public static class Builder {
        private final Entity entity;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(Entity entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (this.items.putIfAbsent(accessor.id(), new DataItem<>(accessor, value)) != null) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(this.entity, this.items);
        }
    }

    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static DataValue<?> read(RegistryFriendlyByteBuf buffer, int id) {
            return read(buffer, id, EntityDataSerializers.getSerializer(buffer.readVarInt()));
        }

        private static <T> DataValue<T> read(RegistryFriendlyByteBuf buffer, int id, EntityDataSerializer<T> serializer) {
            return new DataValue<>(id, serializer, serializer.codec().decode(buffer));
        }

        public void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeByte(this.id);
            buffer.writeVarInt(EntityDataSerializers.getSerializedId(this.serializer));
            this.serializer.codec().encode(buffer, this.value);
        }
    }
}
