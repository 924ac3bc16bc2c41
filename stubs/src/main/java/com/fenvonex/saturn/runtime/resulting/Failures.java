// Stand-in for the framework's Failures: its common failure vocabulary.
package com.fenvonex.saturn.runtime.resulting;

public final class Failures {
    public static final Failure NOT_APPLICABLE = SimpleFailure.of("not_applicable", FailureSource.COMMON);
    public static final Failure INVALID_FORMULA = SimpleFailure.of("invalid_formula", FailureSource.COMMON);
    public static final Failure SERVER_ONLY = SimpleFailure.of("server_only", FailureSource.COMMON);

    private Failures() {
    }
}
