// Stand-in for Blaze3D's VertexFormat: an ordered list of vertex elements, with draw modes and index types.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class VertexFormat {
    private final List<VertexFormatElement> elements;

    public VertexFormat(VertexFormatElement... elements) {
        this.elements = List.of(elements);
    }

    public int getVertexSize() {
        return this.elements.stream().mapToInt(element -> element.byteSize).sum();
    }

    /** The element's byte offset within a vertex, or -1 when the format lacks it. */
    public int getOffset(VertexFormatElement element) {
        int offset = 0;
        for (VertexFormatElement candidate : this.elements) {
            if (candidate == element) return offset;
            offset += candidate.byteSize;
        }
        return -1;
    }

    /**
     * Blaze3D has more modes, such as LINES.
     */
    public enum Mode {
        TRIANGLES,
        QUADS
    }

    /**
     * Only SHORT here; Blaze3D also has INT.
     */
    public enum IndexType {
        SHORT

    }
}
