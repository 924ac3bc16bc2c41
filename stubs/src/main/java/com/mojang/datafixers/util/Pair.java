// Stand-in for DataFixerUpper's Pair: two values, as decoders return them (value, rest of input).
package com.mojang.datafixers.util;


/**
 * As a record this prints as Pair[first=..., second=...], while DataFixerUpper's Pair prints as
 * (first, second).
 */
public record Pair<F, S>(F first, S second) {
    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }

    public F getFirst() {
        return this.first;
    }

    public S getSecond() {
        return this.second;
    }

}
