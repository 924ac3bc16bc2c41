/*
 * Constant Failure values for economy refusals, each built from a string id and the common failure
 * source. They sit in a holder class that cannot be instantiated.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Refusals of the cheque table and of the trades the mod does not have. */
public final class EconomyFailure {
    /** A slot holds an item without currency value, or the sum overflows. */
    public static final Failure NOT_CURRENCY = SimpleFailure.of("not_currency", FailureSources.COMMON);
    public static final Failure NOTHING_TO_CHECK_IN = SimpleFailure.of("nothing_to_check_in", FailureSources.COMMON);
    /** The value cannot be paid exactly in the table's slots. */
    public static final Failure NO_CHANGE = SimpleFailure.of("no_change", FailureSources.COMMON);
    /** Trading stations, player trades and the back slot are not part of the mod. */
    public static final Failure UNAVAILABLE = SimpleFailure.of("unavailable", FailureSources.COMMON);

    /**
     * The private constructor keeps this a constant holder only.
     */
    private EconomyFailure() {
    }
}
