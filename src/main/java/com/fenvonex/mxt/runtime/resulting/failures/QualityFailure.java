/*
 * Defines six item-quality failures under one source: two name unmet binding or quality
 * conditions, and the rest name empty input, a missing quality, a missing chain or reaching the
 * top.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Artifact-to-enchantment source and quality-evolution signals. */
public final class QualityFailure {
    public static final Failure BINDING_CONDITIONS = SimpleFailure.of("binding_conditions", FailureSources.ITEM_QUALITY);
    public static final Failure QUALITY_CONDITIONS = SimpleFailure.of("quality_conditions", FailureSources.ITEM_QUALITY);
    public static final Failure EMPTY = SimpleFailure.of("empty", FailureSources.ITEM_QUALITY);
    public static final Failure NO_QUALITY = SimpleFailure.of("no_quality", FailureSources.ITEM_QUALITY);
    public static final Failure NO_CHAIN = SimpleFailure.of("no_chain", FailureSources.ITEM_QUALITY);
    /**
     * AT_TOP is separate from NO_CHAIN, so an item already at its highest step is reported
     * differently from one with no chain.
     */
    public static final Failure AT_TOP = SimpleFailure.of("at_top", FailureSources.ITEM_QUALITY);

    private QualityFailure() {
    }
}
