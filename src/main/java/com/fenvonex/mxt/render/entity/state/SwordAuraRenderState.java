package com.fenvonex.mxt.render.entity.state;

import com.fenvonex.mxt.render.entity.flame.FlameRenderState;

/**
 * Render state for {@link SwordAuraRenderer}: the shared flame snapshot plus
 * the entity's sword geometry and colour.
 */
public class SwordAuraRenderState extends FlameRenderState {
    /**
     * These all stay zero until extraction copies the entity's sword geometry and colour.
     */
    public int bladeColor;
    public float length;
    public float bladeWidth;
    public float thickness;
    public float handleLength;
    public float guardWidth;
}
