package com.fenvonex.mxt.render.entity.state;

import com.fenvonex.mxt.render.entity.flame.FlameRenderState;

/**
 * The meteor render state. Reuses the {@link FlameRenderState} snapshot
 * without adding fields.
 */
public class MeteorRenderState extends FlameRenderState {
}
