// Stand-in for DataFixerUpper's Either: exactly one of a left and a right value.
package com.mojang.datafixers.util;

import java.util.Optional;
import java.util.function.Function;

public record Either<L, R>(Optional<L> left, Optional<R> right) {
    public Either {
        if (left.isPresent() == right.isPresent()) throw new IllegalArgumentException("An Either holds exactly one side");
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(Optional.of(value), Optional.empty());
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(Optional.empty(), Optional.of(value));
    }

    public <T> T map(Function<? super L, ? extends T> leftFunction, Function<? super R, ? extends T> rightFunction) {
        return this.left.isPresent() ? leftFunction.apply(this.left.get()) : rightFunction.apply(this.right.orElseThrow());
    }

    public <T> Either<T, R> mapLeft(Function<? super L, ? extends T> function) {
        return this.left.isPresent() ? Either.left(function.apply(this.left.get())) : Either.right(this.right.orElseThrow());
    }
}
