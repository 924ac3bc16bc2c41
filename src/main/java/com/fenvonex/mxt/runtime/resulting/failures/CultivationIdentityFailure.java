/*
 * Declares identity conflicts that apply across tracks; all three use the common source marker, so
 * none is tied to a particular resource key.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Cultivation identity conflicts shared by all Tracks. */
public final class CultivationIdentityFailure {
    public static final Failure ALREADY_HELD = SimpleFailure.of("already_held", FailureSources.COMMON);
    public static final Failure EXCLUSIVE_CONFLICT = SimpleFailure.of("exclusive_conflict", FailureSources.COMMON);
    public static final Failure ELEMENT_CONFLICT = SimpleFailure.of("element_conflict", FailureSources.COMMON);

    private CultivationIdentityFailure() {
    }
}
