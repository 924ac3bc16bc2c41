// Stand-in for DataFixerUpper's Codec: turns an A into any DynamicOps format and back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> extends Encoder<A>, Decoder<A> {
    Codec<Boolean> BOOL = Codecs.primitive(DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<Integer> INT = Codecs.primitive(DynamicOps::createInt, (ops, input) -> ops.getNumberValue(input).map(Number::intValue));
    Codec<Long> LONG = Codecs.primitive(DynamicOps::createLong, (ops, input) -> ops.getNumberValue(input).map(Number::longValue));
    Codec<Float> FLOAT = Codecs.primitive(DynamicOps::createFloat, (ops, input) -> ops.getNumberValue(input).map(Number::floatValue));
    Codec<Double> DOUBLE = Codecs.primitive(DynamicOps::createDouble, (ops, input) -> ops.getNumberValue(input).map(Number::doubleValue));
    Codec<String> STRING = Codecs.primitive(DynamicOps::createString, DynamicOps::getStringValue);

    static Codec<Integer> intRange(int min, int max) {
        return range(INT, min, max);
    }

    static Codec<Float> floatRange(float min, float max) {
        return range(FLOAT, min, max);
    }

    static Codec<Double> doubleRange(double min, double max) {
        return range(DOUBLE, min, max);
    }

    private static <N extends Number & Comparable<N>> Codec<N> range(Codec<N> codec, N min, N max) {
        // NaN compares above every number, so it is out of range too.
        Function<N, DataResult<N>> check = value -> value.compareTo(min) >= 0 && value.compareTo(max) <= 0
                ? DataResult.success(value) : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return codec.flatXmap(check, check);
    }

    static Codec<String> string(int minSize, int maxSize) {
        return STRING.validate(value -> value.length() >= minSize && value.length() <= maxSize ? DataResult.success(value)
                : DataResult.error(() -> "String \"" + value + "\" has length " + value.length() + ", outside of range [" + minSize + ":" + maxSize + "]"));
    }

    static <E> Codec<List<E>> list(Codec<E> elementCodec) {
        return list(elementCodec, 0, Integer.MAX_VALUE);
    }

    static <E> Codec<List<E>> list(Codec<E> elementCodec, int minSize, int maxSize) {
        // This stops at the first element that fails to encode and returns only that error.
        // DataFixerUpper's list codec goes on through every element.
        return Codecs.codec((list, ops, prefix) -> {
            if (list.size() < minSize || list.size() > maxSize) return DataResult.error(() -> sizeError(list.size(), minSize, maxSize));
            List<Object> values = new ArrayList<>();
            for (E element : list) {
                DataResult<Object> value = elementCodec.encodeStart(ops, element);
                if (value.isError()) return value;
                values.add(value.getOrThrow());
            }
            return Codecs.list(ops, prefix, values);
        }, (ops, input) -> ops.getStream(input).flatMap(stream -> {
            List<E> values = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            List<Object> elements = stream.toList();
            for (int i = 0; i < elements.size(); i++) {
                int index = i;
                elementCodec.parse(ops, elements.get(i)).ifSuccess(values::add).ifError(error -> errors.add("element " + index + ": " + error.message()));
            }
            if (elements.size() < minSize || elements.size() > maxSize) errors.add(sizeError(elements.size(), minSize, maxSize));
            // The rest of input is always ops.empty() here. DataFixerUpper's list codec gives back
            // a list of the elements that failed.
            Pair<List<E>, Object> result = Pair.of(List.copyOf(values), ops.empty());
            // The good elements stay as a partial value.
            return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
        }));
    }

    private static String sizeError(int size, int minSize, int maxSize) {
        return "List has " + size + " elements, outside of range [" + minSize + ":" + maxSize + "]";
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return Codecs.codec((map, ops, prefix) -> {
            RecordBuilder<Object> builder = ops.mapBuilder();
            map.forEach((key, value) -> builder.add(keyCodec.encodeStart(ops, key), elementCodec.encodeStart(ops, value)));
            return builder.build(prefix);
        }, (ops, input) -> ops.getMap(input).flatMap(map -> {
            Map<K, V> values = new LinkedHashMap<>();
            List<String> errors = new ArrayList<>();
            map.entries().forEach(entry -> {
                DataResult<K> key = keyCodec.parse(ops, entry.getFirst());
                DataResult<V> value = elementCodec.parse(ops, entry.getSecond());
                key.ifError(error -> errors.add("key " + entry.getFirst() + ": " + error.message()));
                value.ifError(error -> errors.add(entry.getFirst() + ": " + error.message()));
                if (key.isSuccess() && value.isSuccess()) values.put(key.getOrThrow(), value.getOrThrow());
            });
            Pair<Map<K, V>, Object> result = Pair.of(Collections.unmodifiableMap(values), ops.empty());
            return errors.isEmpty() ? DataResult.success(result) : DataResult.error(() -> String.join("; ", errors), result);
        }));
    }

    /** Tries the first codec, then the second. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return Codecs.codec((either, ops, prefix) -> either.map(value -> first.encode(value, ops, prefix), value -> second.encode(value, ops, prefix)),
                (ops, input) -> {
                    DataResult<Pair<F, Object>> left = first.decode(ops, input);
                    if (left.isSuccess()) return left.map(pair -> Pair.of(Either.left(pair.getFirst()), pair.getSecond()));
                    DataResult<Pair<S, Object>> right = second.decode(ops, input);
                    if (right.isSuccess()) return right.map(pair -> Pair.of(Either.right(pair.getFirst()), pair.getSecond()));
                    // Here a partial value from either failed attempt is dropped. DataFixerUpper's
                    // either codec returns the first attempt's partial, or failing that the
                    // second's, before it falls back to a plain error.
                    return DataResult.error(() -> "Neither form fits. First: " + left.error().orElseThrow().message()
                            + "; second: " + right.error().orElseThrow().message());
                });
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default Codec<List<A>> listOf(int minSize, int maxSize) {
        return list(this, minSize, maxSize);
    }

    default MapCodec<A> fieldOf(String name) {
        return Codecs.map(Codecs.key(name), (value, ops, builder) -> builder.add(name, this.encodeStart(ops, value)), (ops, map) -> {
            Object value = map.get(name);
            // This prefixes the field name to a decode error, which DataFixerUpper's field decoder
            // does not do.
            return value == null ? DataResult.error(() -> "No key " + name + " in " + map) : this.parse(ops, value).mapError(error -> name + ": " + error);
        });
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return this.optionalField(name, false);
    }

    /** The default is left out when encoding. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return withDefault(this.optionalFieldOf(name), defaultValue);
    }

    /** Like optionalFieldOf, but a value that fails to decode counts as absent. */
    default MapCodec<Optional<A>> lenientOptionalFieldOf(String name) {
        return this.optionalField(name, true);
    }

    default MapCodec<A> lenientOptionalFieldOf(String name, A defaultValue) {
        return withDefault(this.lenientOptionalFieldOf(name), defaultValue);
    }

    private MapCodec<Optional<A>> optionalField(String name, boolean lenient) {
        return Codecs.map(Codecs.key(name), (value, ops, builder) -> value.isPresent() ? builder.add(name, this.encodeStart(ops, value.get())) : builder,
                (ops, map) -> {
                    Object value = map.get(name);
                    if (value == null) return DataResult.success(Optional.empty());
                    DataResult<Optional<A>> result = this.parse(ops, value).map(Optional::of);
                    return lenient && result.isError() ? DataResult.success(Optional.empty()) : result.mapError(error -> name + ": " + error);
                });
    }

    private static <A> MapCodec<A> withDefault(MapCodec<Optional<A>> codec, A defaultValue) {
        return codec.xmap(value -> value.orElse(defaultValue), value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return this.flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return this.flatXmap(to, value -> DataResult.success(from.apply(value)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return Codecs.codec((value, ops, prefix) -> Codecs.<A>widen(from.apply(value)).flatMap(a -> this.encode(a, ops, prefix)),
                (ops, input) -> this.decode(ops, input).flatMap(pair -> Codecs.<S>widen(to.apply(pair.getFirst())).map(s -> Pair.of(s, pair.getSecond()))));
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return this.flatXmap(checker, checker);
    }

    /** A map holding the type under typeKey beside the fields of the type's own MapCodec. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return this.partialDispatch(typeKey, value -> DataResult.success(type.apply(value)), key -> {
            MapCodec<? extends E> found = codec.apply(key);
            return found == null ? DataResult.error(() -> "No codec for " + typeKey + " " + key) : DataResult.success(found);
        });
    }

    @SuppressWarnings("unchecked")
    default <E> Codec<E> partialDispatch(String typeKey, Function<? super E, ? extends DataResult<? extends A>> type,
                                         Function<? super A, ? extends DataResult<? extends MapCodec<? extends E>>> codec) {
        return Codecs.<E>map(Codecs.key(typeKey), (value, ops, builder) -> {
            DataResult<? extends A> key = type.apply(value);
            if (key.isError()) return builder.withErrorsFrom(key);
            DataResult<? extends MapCodec<? extends E>> found = codec.apply(key.getOrThrow());
            if (found.isError()) return builder.withErrorsFrom(found);
            builder.add(typeKey, this.encodeStart(ops, key.getOrThrow()));
            return ((MapCodec<E>) found.getOrThrow()).encode(value, ops, builder);
        }, (ops, map) -> {
            Object key = map.get(typeKey);
            if (key == null) return DataResult.error(() -> "No key " + typeKey + " in " + map);
            return this.parse(ops, key).flatMap(found -> Codecs.<MapCodec<? extends E>>widen(codec.apply(found)))
                    .flatMap(found -> ((MapCodec<E>) found).decode(ops, map))
                    .mapError(error -> typeKey + " " + key + ": " + error);
        }).codec();
    }
}
