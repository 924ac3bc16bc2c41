/*
 * Declares world-side formation failures covering occupancy, structure validity, claims and
 * activation, each with the formation source marker and a lowercase name matching its field.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Formation physical runtime outcome signals. */
public final class FormationWorldFailure {
    public static final Failure OCCUPIED = SimpleFailure.of("occupied", FailureSources.FORMATION);
    public static final Failure INVALID_STRUCTURE = SimpleFailure.of("invalid_structure", FailureSources.FORMATION);
    public static final Failure NOT_CLAIMED = SimpleFailure.of("not_claimed", FailureSources.FORMATION);
    /**
     * NOT_CLAIMED and FOREIGN_CLAIM are separate failures with separate names, so the two claim
     * outcomes can be reported differently.
     */
    public static final Failure FOREIGN_CLAIM = SimpleFailure.of("foreign_claim", FailureSources.FORMATION);
    public static final Failure ACTIVATION_FAILED = SimpleFailure.of("activation_failed", FailureSources.FORMATION);

    private FormationWorldFailure() {
    }
}
