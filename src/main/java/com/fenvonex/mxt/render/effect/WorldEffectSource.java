package com.fenvonex.mxt.render.effect;

/**
 * Particle render state that contributes effect draws to a world-render frame.
 */
public interface WorldEffectSource {
    /**
     * Submits draws for the current world-render view.
     */
    void collect(WorldEffects.Frame frame);
}
