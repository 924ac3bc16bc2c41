// Stand-in for the framework's CostFailure: why a cost could not be taken.
package com.fenvonex.saturn.runtime.resulting.failures;

import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.FailureSource;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

import net.minecraft.resources.Identifier;

public final class CostFailure {
    private static final FailureSource SOURCE = new FailureSource(Identifier.fromNamespaceAndPath("saturn", "cost"));
    public static final Failure NO_CHANNEL = SimpleFailure.of("no_channel", SOURCE);
    public static final Failure INVALID_AMOUNT = SimpleFailure.of("invalid_amount", SOURCE);
    public static final Failure INSUFFICIENT = SimpleFailure.of("insufficient", SOURCE);

    private CostFailure() {
    }
}
