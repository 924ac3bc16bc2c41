// Stand-in helper for DataFixerUpper's codecs: builds Codec and MapCodec from lambdas.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * A lambda can't implement a generic method such as {@code <T> decode(DynamicOps<T>, T)}, so the
 * lambdas here see the format erased to Object. One call never mixes values of two formats.
 */
@SuppressWarnings("unchecked")
final class Codecs {
    private Codecs() {}

    interface Enc<A> {
        DataResult<Object> encode(A value, DynamicOps<Object> ops, Object prefix);
    }

    interface Dec<A> {
        DataResult<Pair<A, Object>> decode(DynamicOps<Object> ops, Object input);
    }

    interface MapEnc<A> {
        RecordBuilder<Object> encode(A value, DynamicOps<Object> ops, RecordBuilder<Object> builder);
    }

    interface MapDec<A> {
        DataResult<A> decode(DynamicOps<Object> ops, MapLike<Object> input);
    }

    static <A> Codec<A> codec(Enc<A> encoder, Dec<A> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return (DataResult<T>) encoder.encode(input, erase(ops), prefix);
            }

            @Override
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return (DataResult<Pair<A, T>>) (DataResult<?>) decoder.decode(erase(ops), input);
            }
        };
    }

    static <A> MapCodec<A> map(Function<DynamicOps<Object>, Stream<Object>> keys, MapEnc<A> encoder, MapDec<A> decoder) {
        return new MapCodec<>() {
            @Override
            public <T> Stream<T> keys(DynamicOps<T> ops) {
                return (Stream<T>) keys.apply(erase(ops));
            }

            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                return decoder.decode(erase(ops), (MapLike<Object>) input);
            }

            @Override
            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return (RecordBuilder<T>) encoder.encode(input, erase(ops), (RecordBuilder<Object>) prefix);
            }
        };
    }

    /** Encodes to a primitive of the format and decodes with the reader given. */
    static <A> Codec<A> primitive(BiFunction<DynamicOps<Object>, A, Object> writer, BiFunction<DynamicOps<Object>, Object, DataResult<A>> reader) {
        return codec((value, ops, prefix) -> DataResult.success(writer.apply(ops, value)),
                (ops, input) -> reader.apply(ops, input).map(value -> Pair.of(value, ops.empty())));
    }

    static Function<DynamicOps<Object>, Stream<Object>> key(String name) {
        return ops -> Stream.of(ops.createString(name));
    }

    /** A list value from encoded elements; built in one go when there is nothing to merge into. */
    static DataResult<Object> list(DynamicOps<Object> ops, Object prefix, List<Object> values) {
        if (prefix.equals(ops.empty())) return DataResult.success(ops.createList(values.stream()));
        DataResult<Object> result = DataResult.success(prefix);
        for (Object value : values) result = result.flatMap(list -> ops.mergeToList(list, value));
        return result;
    }

    static <S> DataResult<S> widen(DataResult<? extends S> result) {
        return (DataResult<S>) result;
    }

    private static DynamicOps<Object> erase(DynamicOps<?> ops) {
        return (DynamicOps<Object>) ops;
    }
}
