/*
 * Defines cultivation and realm-advance failures across two sources: the first three use the
 * realm-stage marker and the remaining four use the cultivation marker.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Player Aura progress, realm and incoming-subject signals. */
public final class CultivationFailure {
    public static final Failure WRONG_AURA = SimpleFailure.of("wrong_aura", FailureSources.REALM_STAGE);
    public static final Failure NO_NEXT_REALM = SimpleFailure.of("no_next_realm", FailureSources.REALM_STAGE);
    public static final Failure INSUFFICIENT_PROGRESS = SimpleFailure.of("insufficient_progress", FailureSources.REALM_STAGE);
    public static final Failure NOT_HELD = SimpleFailure.of("not_held", FailureSources.CULTIVATION);
    public static final Failure NOT_ACTIVE = SimpleFailure.of("not_active", FailureSources.CULTIVATION);
    public static final Failure ENVIRONMENT = SimpleFailure.of("environment", FailureSources.CULTIVATION);
    /**
     * Same name string as AuraFailure.INSUFFICIENT_AURA, but with the cultivation source instead
     * of the common one, so the source is needed to tell them apart.
     */
    public static final Failure INSUFFICIENT_AURA = SimpleFailure.of("insufficient_aura", FailureSources.CULTIVATION);

    private CultivationFailure() {
    }
}
