/*
 * Defines secret-realm failures for entry limits, travel state, world generation, exit and
 * teleport, as eleven constants all under the secret-realm source marker.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Secret Realm entitlement and world-binding signals. */
public final class SecretRealmFailure {
    /**
     * FULL reuses the name string full also used by PerchFailure.FULL, which has the common
     * source, so compare the source as well as the name to tell them apart.
     */
    public static final Failure FULL = SimpleFailure.of("full", FailureSources.SECRET_REALM);
    /**
     * MISSING_DIMENSION also appears in RiftFailure with the rift source, so the name alone does
     * not identify which group raised it.
     */
    public static final Failure MISSING_DIMENSION = SimpleFailure.of("missing_dimension", FailureSources.SECRET_REALM);
    public static final Failure ALREADY_TRAVELLING = SimpleFailure.of("already_travelling", FailureSources.SECRET_REALM);
    public static final Failure NOT_TRAVELLING = SimpleFailure.of("not_travelling", FailureSources.SECRET_REALM);
    public static final Failure MISSING_ORIGIN = SimpleFailure.of("missing_origin", FailureSources.SECRET_REALM);
    public static final Failure GENERATION_FAILED = SimpleFailure.of("generation_failed", FailureSources.SECRET_REALM);
    public static final Failure MISSING_STRUCTURE = SimpleFailure.of("missing_structure", FailureSources.SECRET_REALM);
    public static final Failure NO_FREE_INSTANCE = SimpleFailure.of("no_free_instance", FailureSources.SECRET_REALM);
    public static final Failure CONDITION_NOT_MET = SimpleFailure.of("condition_not_met", FailureSources.SECRET_REALM);
    public static final Failure EXIT_DENIED = SimpleFailure.of("exit_denied", FailureSources.SECRET_REALM);
    public static final Failure TELEPORT_FAILED = SimpleFailure.of("teleport_failed", FailureSources.SECRET_REALM);

    private SecretRealmFailure() {
    }
}
