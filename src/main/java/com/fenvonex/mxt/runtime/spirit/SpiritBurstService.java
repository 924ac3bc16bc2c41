/*
 * Checks burst amounts before aura is released from the wheel.
 */
package com.fenvonex.mxt.runtime.spirit;

/** Aura bursts chosen on the aura wheel. */
public final class SpiritBurstService {
    private SpiritBurstService() {
    }

    /** A burst must release a finite, positive amount. */
    public static boolean validBurstAmount(double amount) {
        // NaN, the infinities, zero and negatives are all rejected.
        return Double.isFinite(amount) && amount > 0;
    }
}
