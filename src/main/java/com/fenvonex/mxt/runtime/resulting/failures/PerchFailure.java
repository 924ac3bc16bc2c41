/*
 * Defines the reasons a rider can be rejected by a perch carrier, all using the common source
 * marker rather than a resource key.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Rider-eligibility rejections for the Perch carrier lifecycle. */
public final class PerchFailure {
    public static final Failure SELF = SimpleFailure.of("self", FailureSources.COMMON);
    public static final Failure INVALID_OFFSET = SimpleFailure.of("invalid_offset", FailureSources.COMMON);
    public static final Failure ALREADY_RIDING = SimpleFailure.of("already_riding", FailureSources.COMMON);
    /**
     * FULL shares the name string full with SecretRealmFailure.FULL; only the source, common here
     * and secret-realm there, tells them apart.
     */
    public static final Failure FULL = SimpleFailure.of("full", FailureSources.COMMON);
    public static final Failure REFUSED = SimpleFailure.of("refused", FailureSources.COMMON);
    public static final Failure NOT_WILLING = SimpleFailure.of("not_willing", FailureSources.COMMON);

    private PerchFailure() {
    }
}
