/*
 * Two-value mode that is written in data as its lower-case name, such as "max".
 */
package com.fenvonex.mxt.data.ability;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Locale;

public enum AffinityMode {
    AVERAGE, MAX;

    public static final Codec<AffinityMode> CODEC = Codec.STRING.comapFlatMap(s -> {
        for (AffinityMode mode : values()) {
            // The comparison is exact, so "MAX" or " max" fail with the unknown-mode error.
            if (mode.name().toLowerCase(Locale.ROOT).equals(s))
                return DataResult.success(mode);
        }
        return DataResult.error(() -> "Unknown element affinity mode: " + s);
    }, s -> s.name().toLowerCase(Locale.ROOT));
}
