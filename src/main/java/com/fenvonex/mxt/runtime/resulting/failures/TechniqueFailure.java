/*
 * Defines the failure constants for technique operations, each a SimpleFailure tagged with the
 * technique failure source, and a private constructor stops the holder class from being
 * instantiated.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

public final class TechniqueFailure {
	public static final Failure ALREADY_LEARNED = SimpleFailure.of("already_learned", FailureSources.TECHNIQUE);
	public static final Failure CONFLICT = SimpleFailure.of("conflict", FailureSources.TECHNIQUE);
	public static final Failure ABSENT = SimpleFailure.of("absent", FailureSources.TECHNIQUE);

	private TechniqueFailure() {
	}
}
