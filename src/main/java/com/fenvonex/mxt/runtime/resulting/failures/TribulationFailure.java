/*
 * Defines the failure constants for tribulation timeline handling, each a SimpleFailure tagged
 * with the tribulation failure source, in a holder class that cannot be instantiated.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

public final class TribulationFailure {
	public static final Failure EMPTY_TIMELINE = SimpleFailure.of("empty_timeline", FailureSources.TRIBULATION);
	public static final Failure INVALID_ENTRY = SimpleFailure.of("invalid_entry", FailureSources.TRIBULATION);

	private TribulationFailure() {
	}
}
