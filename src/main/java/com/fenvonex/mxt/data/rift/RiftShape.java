/*
 * Holds a rift outline as an immutable list of plane vertices. The codec accepts only outlines
 * that RiftGeometry can triangulate.
 */
package com.fenvonex.mxt.data.rift;

import com.fenvonex.mxt.runtime.rift.RiftGeometry;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

public record RiftShape(List<RiftVertex> vertices) {
    public static final int MAX_VERTICES = 128;
    public static final double MAX_SIZE = 32.0;
    public static final RiftShape DEFAULT = new RiftShape(List.of(
            new RiftVertex(-1, 0), new RiftVertex(1, 0),
            new RiftVertex(0.8, 2), new RiftVertex(0, 2.5), new RiftVertex(-0.8, 2)
    ));
    /**
     * The list must hold 3 to 128 vertices. The triangulation result itself is discarded, so only
     * its success or error decides validity.
     */
    public static final Codec<RiftShape> CODEC = RecordCodecBuilder.<RiftShape>create(i -> i.group(
            RiftVertex.CODEC.listOf(3, MAX_VERTICES).fieldOf("vertices").forGetter(RiftShape::vertices)
    ).apply(i, RiftShape::new)).validate(shape -> RiftGeometry.triangulate(shape).map(ignored -> shape));

    public RiftShape {
        // The record keeps its own immutable copy, so the caller's list cannot change it later.
        // List.copyOf throws on null elements.
        vertices = List.copyOf(vertices);
    }
}
