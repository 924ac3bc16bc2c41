// Stand-in for the framework's AbilityFailure: why an ability could not be used.
package com.fenvonex.saturn.runtime.resulting.failures;

import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.FailureSource;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

public final class AbilityFailure {
    private static final FailureSource SOURCE = FailureSource.of(SaturnResourceKeys.ABILITY);
    public static final Failure UNAVAILABLE = SimpleFailure.of("unavailable", SOURCE);
    public static final Failure NO_CARRIER = SimpleFailure.of("no_carrier", SOURCE);
    public static final Failure NOT_OWNED = SimpleFailure.of("not_owned", SOURCE);
    public static final Failure ON_COOLDOWN = SimpleFailure.of("on_cooldown", SOURCE);

    private AbilityFailure() {
    }
}
