/*
 * Declares four progression failures that all use the progression source marker and carry their
 * field name in lowercase as the failure name.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Cross-track progression knowledge-composition signals. */
public final class ProgressionFailure {
    public static final Failure UNKNOWN_OWNER = SimpleFailure.of("unknown_owner", FailureSources.PROGRESSION);
    public static final Failure FOREIGN_LEVEL = SimpleFailure.of("foreign_level", FailureSources.PROGRESSION);
    /**
     * SAME_LEVEL and UNKNOWN_LEVEL differ only in name, since both share the progression source.
     */
    public static final Failure SAME_LEVEL = SimpleFailure.of("same_level", FailureSources.PROGRESSION);
    public static final Failure UNKNOWN_LEVEL = SimpleFailure.of("unknown_level", FailureSources.PROGRESSION);

    private ProgressionFailure() {
    }
}
