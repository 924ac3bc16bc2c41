// Stand-in for the framework's OptionalCodecs: optional primitive fields.
package com.fenvonex.saturn.util.codec;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;

public final class OptionalCodecs {
    private OptionalCodecs() {
    }

    public static MapCodec<OptionalInt> intCodec(String name) {
        return Codec.INT.optionalFieldOf(name).xmap(value -> value.map(OptionalInt::of).orElseGet(OptionalInt::empty),
                value -> value.isPresent() ? Optional.of(value.getAsInt()) : Optional.empty());
    }

    public static MapCodec<OptionalDouble> doubleCodec(double min, double max, String name) {
        return Codec.doubleRange(min, max).optionalFieldOf(name).xmap(value -> value.map(OptionalDouble::of).orElseGet(OptionalDouble::empty),
                value -> value.isPresent() ? Optional.of(value.getAsDouble()) : Optional.empty());
    }
}
