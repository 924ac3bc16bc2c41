/*
 * Defines the failure constants for contract binding, recall and behavior changes, each a
 * SimpleFailure whose name is its field name in lowercase and whose source is the contract-type
 * marker.
 */
package com.fenvonex.mxt.runtime.resulting.failures;

import com.fenvonex.mxt.runtime.resulting.FailureSources;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.SimpleFailure;

/** Bond, recall and behavior-switch signals for a Contract type. */
public final class ContractFailure {
    /**
     * Because every constant here shares one source, the name string alone tells them apart within
     * this group.
     */
    public static final Failure ALREADY_BOUND = SimpleFailure.of("already_bound", FailureSources.CONTRACT_TYPE);
    public static final Failure NOT_CONTRACTABLE = SimpleFailure.of("not_contractable", FailureSources.CONTRACT_TYPE);
    public static final Failure OWNER_CONDITIONS = SimpleFailure.of("owner_conditions", FailureSources.CONTRACT_TYPE);
    public static final Failure CREATURE_CONDITIONS = SimpleFailure.of("creature_conditions", FailureSources.CONTRACT_TYPE);
    public static final Failure LIMIT_REACHED = SimpleFailure.of("limit_reached", FailureSources.CONTRACT_TYPE);
    public static final Failure NOT_BOUND = SimpleFailure.of("not_bound", FailureSources.CONTRACT_TYPE);
    public static final Failure NOT_OWNER = SimpleFailure.of("not_owner", FailureSources.CONTRACT_TYPE);
    public static final Failure RECALL_COOLDOWN = SimpleFailure.of("recall_cooldown", FailureSources.CONTRACT_TYPE);
    public static final Failure RECALL_PENDING = SimpleFailure.of("recall_pending", FailureSources.CONTRACT_TYPE);
    /**
     * UNSUPPORTED_BEHAVIOR and BEHAVIOR_REFUSED are distinct failures with distinct names, so
     * callers can report the two outcomes separately.
     */
    public static final Failure UNSUPPORTED_BEHAVIOR = SimpleFailure.of("unsupported_behavior", FailureSources.CONTRACT_TYPE);
    public static final Failure BEHAVIOR_REFUSED = SimpleFailure.of("behavior_refused", FailureSources.CONTRACT_TYPE);

    private ContractFailure() {
    }
}
