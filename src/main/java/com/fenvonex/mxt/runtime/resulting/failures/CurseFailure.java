/*
 * Lists the failures a curse application can report, each with the curse source marker and a name
 * equal to its field name in lowercase.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Shared curse apply signals that callers can interpret or report. */
public final class CurseFailure {
    public static final Failure CONDITION = SimpleFailure.of("condition", FailureSources.CURSE);
    /**
     * UNKNOWN is its own named failure under the curse source, not a fallback shared with other
     * groups.
     */
    public static final Failure UNKNOWN = SimpleFailure.of("unknown", FailureSources.CURSE);
    public static final Failure REENTRANT = SimpleFailure.of("reentrant", FailureSources.CURSE);
    public static final Failure INVALID_DURATION = SimpleFailure.of("invalid_duration", FailureSources.CURSE);

    private CurseFailure() {
    }
}
