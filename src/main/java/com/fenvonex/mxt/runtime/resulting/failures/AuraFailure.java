/*
 * Declares the shared insufficient-aura failure, sourced from the common marker rather than from
 * the aura resource key.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Shared signals for mutating Aura account state. */
public final class AuraFailure {
    public static final Failure INSUFFICIENT_AURA = SimpleFailure.of("insufficient_aura", FailureSources.COMMON);

    private AuraFailure() {
    }
}
