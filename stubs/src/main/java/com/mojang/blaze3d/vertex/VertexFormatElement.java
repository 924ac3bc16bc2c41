// Stand-in for Blaze3D's VertexFormatElement: the parts of a vertex and their byte sizes.
package com.mojang.blaze3d.vertex;

public enum VertexFormatElement {
    POSITION(12),
    COLOR(4),
    UV0(8),
    UV1(4),
    UV2(4),
    /**
     * 4 bytes here; Blaze3D's normal is 3, padded after.
     */
    NORMAL(4);

    public final int byteSize;

    VertexFormatElement(int byteSize) {
        this.byteSize = byteSize;
    }
}
