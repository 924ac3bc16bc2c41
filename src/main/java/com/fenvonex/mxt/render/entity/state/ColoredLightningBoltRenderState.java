package com.fenvonex.mxt.render.entity.state;

import java.util.List;

import net.minecraft.client.renderer.entity.state.LightningBoltRenderState;

/**
 * Render state for {@link ColoredLightningBoltRenderer}: the stock lightning
 * state plus per-bolt colour fields.
 */
public class ColoredLightningBoltRenderState extends LightningBoltRenderState {
    public int color = 0x737380;
    public float alpha = 0.3f;
    public float thickness = 1.0f;
    /**
     * Defaults to an immutable empty list, so replace the whole list instead of adding to it.
     */
    public List<Integer> palette = List.of();
}
