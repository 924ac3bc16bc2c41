// Stand-in for DataFixerUpper's MapCodec: turns an A into some fields of a map value and back.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public abstract class MapCodec<A> {
    public abstract <T> Stream<T> keys(DynamicOps<T> ops);

    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    public abstract <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix);

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return Codecs.map(ops -> Stream.empty(), (input, ops, builder) -> builder, (ops, map) -> DataResult.success(value.get()));
    }

    /** The fields as a whole map value. */
    public Codec<A> codec() {
        // DataFixerUpper writes and reads a list when ops.compressMaps() is set, but this stub
        // always uses mapBuilder and getMap.
        return Codecs.codec((value, ops, prefix) -> this.encode(value, ops, ops.mapBuilder()).build(prefix),
                (ops, input) -> ops.getMap(input).flatMap(map -> this.decode(ops, map)).map(value -> Pair.of(value, input)));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return this.flatXmap(value -> DataResult.success(to.apply(value)), value -> DataResult.success(from.apply(value)));
    }

    public <S> MapCodec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return Codecs.map(this::keys, (value, ops, builder) -> {
            DataResult<? extends A> result = from.apply(value);
            return result.isSuccess() ? this.encode(result.getOrThrow(), ops, builder) : builder.withErrorsFrom(result);
        }, (ops, map) -> this.decode(ops, map).flatMap(value -> Codecs.<S>widen(to.apply(value))));
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> checker) {
        return this.flatXmap(checker, checker);
    }

}
