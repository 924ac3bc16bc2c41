// Stand-in for the framework's Result: either the data an operation gave or the failure that stopped it.
package com.fenvonex.saturn.runtime.resulting;

import java.util.Optional;

import org.jspecify.annotations.Nullable;

public sealed interface Result<T> permits Result.SuccessResult, Result.FailureResult {
    static <T> Result<T> success(@Nullable T data) {
        return new SuccessResult<>(data);
    }

    static <T> Result<T> success() {
        return new SuccessResult<>(null);
    }

    static <T> Result<T> failure(Failure failure) {
        return new FailureResult<>(failure);
    }

    Optional<T> getData();

    Optional<Failure> getFailure();

    record SuccessResult<T>(@Nullable T data) implements Result<T> {
        @Override
        public Optional<T> getData() {
            return Optional.ofNullable(this.data);
        }

        @Override
        public Optional<Failure> getFailure() {
            return Optional.empty();
        }
    }

    record FailureResult<T>(Failure failure) implements Result<T> {
        @Override
        public Optional<T> getData() {
            return Optional.empty();
        }

        @Override
        public Optional<Failure> getFailure() {
            return Optional.of(this.failure);
        }
    }
}
