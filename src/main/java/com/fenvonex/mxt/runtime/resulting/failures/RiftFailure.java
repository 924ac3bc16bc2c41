/*
 * Defines rift guard and lifecycle rejections as eleven SimpleFailure constants that all use the
 * rift source marker, declared in alphabetical order of field name.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Rift-specific guard and lifecycle rejection signals. */
public final class RiftFailure {
    public static final Failure BUDGET = SimpleFailure.of("budget", FailureSources.RIFT);
    public static final Failure DURATION_OVERFLOW = SimpleFailure.of("duration_overflow", FailureSources.RIFT);
    public static final Failure EXPIRED = SimpleFailure.of("expired", FailureSources.RIFT);
    public static final Failure HOLD_ANCHOR = SimpleFailure.of("hold_anchor", FailureSources.RIFT);
    public static final Failure INVALID_DESTINATION = SimpleFailure.of("invalid_destination", FailureSources.RIFT);
    public static final Failure INVALID_TEMPLATE = SimpleFailure.of("invalid_template", FailureSources.RIFT);
    /**
     * MISSING_DIMENSION has the same name string as SecretRealmFailure.MISSING_DIMENSION; the rift
     * source here versus the secret-realm source there tells them apart.
     */
    public static final Failure MISSING_DIMENSION = SimpleFailure.of("missing_dimension", FailureSources.RIFT);
    public static final Failure MISSING_REALM = SimpleFailure.of("missing_realm", FailureSources.RIFT);
    public static final Failure OUTSIDE_WORLD = SimpleFailure.of("outside_world", FailureSources.RIFT);
    public static final Failure PERMISSION = SimpleFailure.of("permission", FailureSources.RIFT);
    /**
     * REVISION_CONFLICT, like every constant here, is a shared static instance, so callers can
     * return it directly without building a new failure.
     */
    public static final Failure REVISION_CONFLICT = SimpleFailure.of("revision_conflict", FailureSources.RIFT);

    private RiftFailure() {
    }
}
