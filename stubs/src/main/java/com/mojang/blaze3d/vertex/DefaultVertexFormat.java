// Stand-in for Blaze3D's DefaultVertexFormat: the common vertex formats.
package com.mojang.blaze3d.vertex;

import static com.mojang.blaze3d.vertex.VertexFormatElement.*;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat(VertexFormatElement.POSITION);
    public static final VertexFormat POSITION_COLOR = new VertexFormat(VertexFormatElement.POSITION, COLOR);
    public static final VertexFormat POSITION_TEX = new VertexFormat(VertexFormatElement.POSITION, UV0);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(VertexFormatElement.POSITION, UV0, COLOR);
    public static final VertexFormat NEW_ENTITY = new VertexFormat(VertexFormatElement.POSITION, COLOR, UV0, UV1, UV2, NORMAL);

    private DefaultVertexFormat() {
    }
}
