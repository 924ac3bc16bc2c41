// Stand-in for the framework's ViewValue: a value of an information view with where it came from, or why it is missing.
package com.fenvonex.saturn.data.information.model;

import java.util.Optional;

import org.jspecify.annotations.Nullable;

public record ViewValue<T>(Optional<T> value, @Nullable ValueOrigin origin, @Nullable MissingReason missing) {
    public static <T> ViewValue<T> known(T value, ValueOrigin origin) {
        return new ViewValue<>(Optional.of(value), origin, null);
    }

    public static <T> ViewValue<T> missing(MissingReason reason) {
        return new ViewValue<>(Optional.empty(), null, reason);
    }
}
