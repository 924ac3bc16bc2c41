/*
 * Builds the beam template meshes at three levels of detail and picks a level from squared camera
 * distance. Each mesh is two tube layers of rings around a unit circle plus a flat cap at each end
 * of each layer. vertexCount and indexCount give the exact sizes that write produces.
 */
package com.fenvonex.mxt.render.particle;

import java.util.function.IntConsumer;

public final class LightBeamParticleMesh {
    /**
     * MAX_INSTANCES is 64 * 128 = 8192, and BATCH_SIZE times INSTANCE_BYTES gives the batch size
     * in bytes.
     */
    public static final int BATCH_SIZE = 64, INSTANCE_BYTES = 96, MAX_INSTANCES = BATCH_SIZE * 128, LOD_COUNT = 3;

    private LightBeamParticleMesh() {
    }

    public static int lod(double distanceSquared) {
        // A distance under 32 gives level 0, under 96 gives level 1, and anything farther gives
        // level 2.
        return distanceSquared < 1_024 ? 0 : distanceSquared < 9_216 ? 1 : 2;
    }

    public static int sides(int lod) {
        return switch (lod) {
            case 0 -> 8;
            case 1 -> 6;
            case 2 -> 4;
            default -> throw new IllegalArgumentException("Unknown light beam LOD: " + lod);
        };
    }

    public static int sections(int lod) {
        return switch (lod) {
            case 0 -> 16;
            case 1 -> 8;
            case 2 -> 5;
            default -> throw new IllegalArgumentException("Unknown light beam LOD: " + lod);
        };
    }

    public static int vertexCount(int lod) {
        // At level 2 (4 sides, 5 sections): 2 * (6 * 5 + 2 * 6) = 84 vertices, 60 in tubes and 24
        // in caps.
        return 2 * ((sections(lod) + 1) * (sides(lod) + 1) + 2 * (sides(lod) + 2));
    }

    public static int indexCount(int lod) {
        // At level 2: 4 * (5 * 12 + 12) = 288 indices, 240 for tube quads and 48 for cap fans.
        return sides(lod) * (sections(lod) * 12 + 12);
    }

    public static void write(int lod, VertexSink vertices, IntConsumer indices) {
        int sides = sides(lod), sections = sections(lod), offset = 0;
        // Two tube layers, then two capped ends per layer.
        for (int layer = 0; layer < 2; layer++) {
            for (int ring = 0; ring <= sections; ring++)
                for (int side = 0; side <= sides; side++)
                    vertices.add((float) Math.cos(side * Math.PI * 2 / sides), (float) Math.sin(side * Math.PI * 2 / sides),
                            ring, layer + lod * 4, (float) side / sides);
            for (int ring = 0; ring < sections; ring++)
                for (int side = 0; side < sides; side++) {
                    // a and b are the same side on adjacent rings, and each quad becomes two
                    // triangles.
                    int a = offset + ring * (sides + 1) + side, b = a + sides + 1;
                    triangle(indices, a, b, b + 1);
                    triangle(indices, a, b + 1, a + 1);
                }
            offset += (sections + 1) * (sides + 1);
        }
        for (int layer = 0; layer < 2; layer++)
            for (int cap = 0; cap < 2; cap++) {
                // This is the fan centre; caps sit at ring 0 and ring sections, with modes 2 and 3
                // plus 4 times the level.
                vertices.add(0, 0, cap * sections, layer + 2 + lod * 4, 0);
                for (int side = 0; side <= sides; side++)
                    vertices.add((float) Math.cos(side * Math.PI * 2 / sides), (float) Math.sin(side * Math.PI * 2 / sides),
                            cap * sections, layer + 2 + lod * 4, (float) side / sides);
                for (int side = 0; side < sides; side++)
                    triangle(indices, offset, offset + side + (cap == 0 ? 1 : 2), offset + side + (cap == 0 ? 2 : 1));
                offset += sides + 2;
            }
    }

    private static void triangle(IntConsumer indices, int a, int b, int c) {
        indices.accept(a);
        indices.accept(b);
        indices.accept(c);
    }

    @FunctionalInterface
    public interface VertexSink {
        void add(float x, float y, float ring, float mode, float u);
    }
}
