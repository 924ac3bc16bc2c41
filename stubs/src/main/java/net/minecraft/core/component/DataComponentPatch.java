// Stand-in for Minecraft's DataComponentPatch: components set or removed relative to an item's defaults.
package net.minecraft.core.component;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.RecordBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    /** A map from component id to value; "!id" marks a removed default. Components without a codec are not saved. */
    public static final Codec<DataComponentPatch> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(DataComponentPatch patch, DynamicOps<T> ops, T prefix) {
            RecordBuilder<T> builder = ops.mapBuilder();
            patch.map.forEach((type, value) -> {
                String id = String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
                if (value.isEmpty()) builder.add("!" + id, ops.emptyMap());
                else if (type.codec() != null) builder.add(ops.createString(id), encodeValue(type, value.get(), ops));
            });
            return builder.build(prefix);
        }

        @Override
        public <T> DataResult<Pair<DataComponentPatch, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Builder builder = builder();
                for (Pair<T, T> entry : map.entries().toList()) {
                    String key = ops.getStringValue(entry.getFirst()).result().orElse("");
                    boolean removed = key.startsWith("!");
                    DataComponentType<?> type = Identifier.read(removed ? key.substring(1) : key).result()
                            .flatMap(BuiltInRegistries.DATA_COMPONENT_TYPE::getOptional).orElse(null);
                    if (type == null || !removed && type.codec() == null) return DataResult.error(() -> "Unknown or unsaved component " + key);
                    DataResult<?> value = removed ? DataResult.success(builder.remove(type)) : decodeValue(builder, type, ops, entry.getSecond());
                    if (value.isError()) return DataResult.error(() -> key + ": " + value.error().orElseThrow().message());
                }
                return DataResult.success(Pair.of(builder.build(), input));
            });
        }
    };
    // An empty Optional marks a default component that the patch removes.
    private final Map<DataComponentType<?>, Optional<?>> map;

    private DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) {
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    private static <V, T> DataResult<T> encodeValue(DataComponentType<V> type, Object value, DynamicOps<T> ops) {
        return type.codec().encodeStart(ops, (V) value);
    }

    private static <V, T> DataResult<V> decodeValue(Builder builder, DataComponentType<V> type, DynamicOps<T> ops, T input) {
        return type.codec().parse(ops, input).map(value -> {
            builder.set(type, value);
            return value;
        });
    }

    public static Builder builder() {
        return new Builder();
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() {
        return Collections.unmodifiableMap(this.map).entrySet();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataComponentPatch patch && this.map.equals(patch.map);
    }

    @Override
    public int hashCode() {
        return this.map.hashCode();
    }

    public static final class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            this.map.put(type, Optional.of(value));
            return this;
        }

        public Builder remove(DataComponentType<?> type) {
            this.map.put(type, Optional.empty());
            return this;
        }

        public DataComponentPatch build() {
            return this.map.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(new LinkedHashMap<>(this.map)));
        }
    }
}
