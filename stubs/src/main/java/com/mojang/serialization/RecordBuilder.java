// Stand-in for DataFixerUpper's RecordBuilder: gathers the fields of a map value, and any errors.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(DataResult<T> key, DataResult<T> value);

    RecordBuilder<T> withErrorsFrom(DataResult<?> result);

    DataResult<T> build(T prefix);

    default RecordBuilder<T> add(T key, T value) {
        return this.add(DataResult.success(key), DataResult.success(value));
    }

    default RecordBuilder<T> add(T key, DataResult<T> value) {
        return this.add(DataResult.success(key), value);
    }

    default RecordBuilder<T> add(String key, T value) {
        return this.add(this.ops().createString(key), value);
    }

    default RecordBuilder<T> add(String key, DataResult<T> value) {
        return this.add(this.ops().createString(key), value);
    }

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> entries = new LinkedHashMap<>();
        private final List<String> errors = new ArrayList<>();

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        @Override
        public DynamicOps<T> ops() {
            return this.ops;
        }

        @Override
        public RecordBuilder<T> add(DataResult<T> key, DataResult<T> value) {
            this.withErrorsFrom(key).withErrorsFrom(value);
            // A partial value is kept, so a failed build still has a partial result.
            key.result().ifPresent(k -> value.resultOrPartial().ifPresent(v -> this.entries.put(k, v)));
            return this;
        }

        @Override
        public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
            result.ifError(error -> this.errors.add(error.message()));
            return this;
        }

        @Override
        public DataResult<T> build(T prefix) {
            // DataFixerUpper's MapBuilder starts empty again after build; this one keeps its
            // entries and errors, so building twice repeats them and later adds pile onto the old
            // fields.
            boolean fresh = prefix.equals(this.ops.empty());
            DataResult<T> result = DataResult.success(fresh ? this.ops.createMap(this.entries) : prefix);
            if (!fresh)
                for (Map.Entry<T, T> entry : this.entries.entrySet())
                    result = result.flatMap(map -> this.ops.mergeToMap(map, entry.getKey(), entry.getValue()));
            if (this.errors.isEmpty()) return result;
            String message = String.join("; ", this.errors);
            return result.flatMap(value -> DataResult.error(() -> message, value));
        }
    }
}
