package com.fenvonex.mxt.render.entity.state;

import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;

/**
 * {@link ThrownItemRenderState} extended with the projectile's stored spin
 * only. The live spin depends on {@link #ageInTicks} plus a per-entity speed
 * and phase, so it is derived on demand instead of stored pre-computed.
 */
public class TalismanProjectileRenderState extends ThrownItemRenderState {
    /** Per-entity spin speed copied during extraction. */
    public float spinSpeed;
    /** Per-entity initial spin. */
    public float spinPhase;

    /** Current paper-sheet yaw. Call after {@code super.extractRenderState}. */
    public float spin() {
        // The result is not wrapped and keeps growing with age. For example, age 20, speed 0.5 and
        // phase 3 give 13.
        return this.ageInTicks * this.spinSpeed + this.spinPhase;
    }
}
