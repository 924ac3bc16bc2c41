// Stand-in for Minecraft's CompoundTag: named NBT tags; typed getters give Optional, as in the current game.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import org.jspecify.annotations.Nullable;

public final class CompoundTag implements Tag {
    /** Any format's map value, converted through NbtOps. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input));
        }

        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            return ops.convertTo(NbtOps.INSTANCE, input) instanceof CompoundTag tag
                    ? DataResult.success(Pair.of(tag, ops.empty())) : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };
    /**
     * Kept in insertion order here, so write and toString list keys as they were put, while the
     * game's CompoundTag holds a HashMap, which does not keep that order.
     */
    final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        this.tags.forEach((key, tag) -> copy.put(key, tag.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : this.tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    public @Nullable Tag get(String key) {
        return this.tags.get(key);
    }

    public @Nullable Tag put(String key, Tag tag) {
        return this.tags.put(key, tag);
    }

    public void putInt(String key, int value) {
        this.put(key, new IntTag(value));
    }

    public void putLong(String key, long value) {
        this.put(key, new LongTag(value));
    }

    public void putFloat(String key, float value) {
        this.put(key, new FloatTag(value));
    }

    public void putBoolean(String key, boolean value) {
        this.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    public void putString(String key, String value) {
        this.put(key, new StringTag(value));
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public Set<String> keySet() {
        return this.tags.keySet();
    }

    public void remove(String key) {
        this.tags.remove(key);
    }

    public int size() {
        return this.tags.size();
    }

    private Optional<Number> number(String key) {
        return Optional.ofNullable(this.tags.get(key)).flatMap(Tag::asNumber);
    }

    public Optional<Integer> getInt(String key) {
        return this.number(key).map(Number::intValue);
    }

    public int getIntOr(String key, int defaultValue) {
        return this.getInt(key).orElse(defaultValue);
    }

    public Optional<Long> getLong(String key) {
        return this.number(key).map(Number::longValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return this.getLong(key).orElse(defaultValue);
    }

    public Optional<Float> getFloat(String key) {
        return this.number(key).map(Number::floatValue);
    }

    public float getFloatOr(String key, float defaultValue) {
        return this.getFloat(key).orElse(defaultValue);
    }

    public Optional<Boolean> getBoolean(String key) {
        return this.number(key).map(number -> number.byteValue() != 0);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return this.getBoolean(key).orElse(defaultValue);
    }

    public Optional<String> getString(String key) {
        return Optional.ofNullable(this.tags.get(key)).flatMap(Tag::asString);
    }

    public String getStringOr(String key, String defaultValue) {
        return this.getString(key).orElse(defaultValue);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return this.tags.get(key) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && this.tags.equals(tag.tags);
    }

    @Override
    public int hashCode() {
        return this.tags.hashCode();
    }

    @Override
    public String toString() {
        return this.tags.entrySet().stream()
                .map(entry -> (entry.getKey().matches("[A-Za-z0-9._+-]+") ? entry.getKey() : StringTag.quote(entry.getKey())) + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
