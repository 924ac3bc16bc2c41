/*
 * Represents a 2D point in a rift's plane, stored as a two-element number list.
 */
package com.fenvonex.mxt.data.rift;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

public record RiftVertex(double u, double v) {
    /**
     * The value must be exactly two finite numbers in [u, v] order, so [1.5, 2] decodes, while a
     * list of three numbers or a non-finite value is rejected.
     */
    public static final Codec<RiftVertex> CODEC = Codec.DOUBLE.listOf(2, 2).comapFlatMap(values -> Double.isFinite(values.getFirst()) && Double.isFinite(values.get(1))
            ? DataResult.success(new RiftVertex(values.getFirst(), values.get(1))) : DataResult.error(() -> "Rift vertices must be finite"),
            value -> List.of(value.u, value.v));

    public RiftVertex add(double u, double v) {
        return new RiftVertex(this.u + u, this.v + v);
    }
}
