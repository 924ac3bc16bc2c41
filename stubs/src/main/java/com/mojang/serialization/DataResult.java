// Stand-in for DataFixerUpper's DataResult: a value, or an error message with maybe a partial value.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R result) {
        return new Success<>(result);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message, Optional.empty());
    }

    static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new Error<>(message, Optional.of(partialResult));
    }

    default Optional<R> result() {
        return this instanceof Success<R> success ? Optional.of(success.value()) : Optional.empty();
    }

    default Optional<Error<R>> error() {
        return this instanceof Error<R> error ? Optional.of(error) : Optional.empty();
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default Optional<R> resultOrPartial() {
        return this instanceof Error<R> error ? error.partialValue() : this.result();
    }

    default R getOrThrow() {
        return this.getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (this instanceof Error<R> error) throw exceptionSupplier.apply(error.message());
        return ((Success<R>) this).value();
    }

    default <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return switch (this) {
            case Success<R> success -> new Success<>(function.apply(success.value()));
            case Error<R> error -> new Error<>(error.messageSupplier(), error.partialValue().map(function));
        };
    }

    /**
     * Unlike DataFixerUpper, where an Error whose partial also fails in the function keeps both
     * messages joined with "; ", this stub keeps only the first message.
     */
    default <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        return switch (this) {
            case Success<R> success -> function.apply(success.value());
            // The partial goes on through the function, so a later step can still salvage it.
            case Error<R> error -> new Error<>(error.messageSupplier(), error.partialValue().flatMap(partial -> function.apply(partial).resultOrPartial()));
        };
    }

    default DataResult<R> mapError(UnaryOperator<String> function) {
        return this instanceof Error<R> error ? new Error<>(() -> function.apply(error.message()), error.partialValue()) : this;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        if (this instanceof Success<R> success) consumer.accept(success.value());
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        if (this instanceof Error<R> error) consumer.accept(error);
        return this;
    }

    /**
     * Unlike DataFixerUpper's records, Success and Error here carry no Lifecycle.
     */
    record Success<R>(R value) implements DataResult<R> {
    }

    record Error<R>(Supplier<String> messageSupplier, Optional<R> partialValue) implements DataResult<R> {
        public String message() {
            return this.messageSupplier.get();
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + this.message() + "']" + this.partialValue.map(partial -> ": " + partial).orElse("");
        }
    }
}
