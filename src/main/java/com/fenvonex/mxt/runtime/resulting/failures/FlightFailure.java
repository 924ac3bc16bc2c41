/*
 * Holds the failures for boarding a flight artifact and for reconciling a mount after it stops,
 * all under the artifact source marker.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Shared Flight-Artifact boarding and stopped-mount reconciliation signals. */
public final class FlightFailure {
    public static final Failure NOT_FLYABLE = SimpleFailure.of("not_flyable", FailureSources.ARTIFACT);
    public static final Failure NOT_OWNED = SimpleFailure.of("not_owned", FailureSources.ARTIFACT);
    public static final Failure NO_VEHICLE = SimpleFailure.of("no_vehicle", FailureSources.ARTIFACT);
    public static final Failure CANNOT_MOUNT = SimpleFailure.of("cannot_mount", FailureSources.ARTIFACT);
    public static final Failure COLLISION = SimpleFailure.of("collision", FailureSources.ARTIFACT);
    /**
     * STOPPED and MOUNT_LOST are set apart from the boarding failures above them only by name,
     * since they share the same source.
     */
    public static final Failure STOPPED = SimpleFailure.of("stopped", FailureSources.ARTIFACT);
    public static final Failure MOUNT_LOST = SimpleFailure.of("mount_lost", FailureSources.ARTIFACT);

    private FlightFailure() {
    }
}
