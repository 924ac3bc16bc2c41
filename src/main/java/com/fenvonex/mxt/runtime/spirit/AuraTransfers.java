/*
 * Pure arithmetic on one stored aura balance. It computes the new stored value and the unplaced
 * remainder for inserting into a capacity-bounded store or extracting from it, without touching
 * any handler. When nothing changes, stored comes back unchanged with the whole amount as
 * remainder. covers treats a shortfall of at most one part in 10^12 as full coverage, so rounding
 * does not block exact transfers or leave tiny remainders.
 */
package com.fenvonex.mxt.runtime.spirit;

public final class AuraTransfers {
    private AuraTransfers() {
    }

    /**
     * && binds tighter than ||. Example: available 0.999999999999999 against amount 1 is short by
     * 1e-15 relative, so it counts as covered.
     */
    public static boolean covers(double available, double amount) {
        return available >= amount || available > 0
                && (amount - available) / amount <= 1e-12;
    }

    public static Transfer insert(double stored, double capacity, double amount, boolean exact) {
        AuraHandlerUtil.requireNonNegative(stored);
        AuraHandlerUtil.requireNonNegative(capacity);
        AuraHandlerUtil.requireNonNegative(amount);
        // Clamped to zero when stored already exceeds capacity.
        double room = Math.max(0, capacity - stored);
        if (exact && !covers(room, amount))
            return new Transfer(stored, amount);
        double accepted = Math.min(room, amount);
        // Keeps rounding in stored + accepted from overshooting capacity.
        double next = Math.min(capacity, stored + accepted);
        // Also catches additions too small to change stored in floating point, which report no
        // change.
        if (next <= stored)
            return new Transfer(stored, amount);
        return new Transfer(next, covers(accepted, amount) ? 0 : amount - accepted);
    }

    public static Transfer extract(double stored, double amount, boolean exact) {
        AuraHandlerUtil.requireNonNegative(stored);
        AuraHandlerUtil.requireNonNegative(amount);
        if (exact && !covers(stored, amount))
            return new Transfer(stored, amount);
        double taken = Math.min(stored, amount);
        // With exact, an amount covering the whole balance empties it to exactly 0 instead of
        // leaving a rounding residue.
        double next = exact && covers(amount, stored) ? 0 : stored - taken;
        if (next >= stored)
            return new Transfer(stored, amount);
        return new Transfer(next, covers(taken, amount) ? 0 : amount - taken);
    }

    public static double multiply(double value, double multiplier) {
        AuraHandlerUtil.requireNonNegative(value);
        AuraHandlerUtil.requireNonNegative(multiplier);
        double result = value * multiplier;
        // Inputs are finite and non-negative, so a non-finite product can only be overflow, which
        // saturates to Double.MAX_VALUE.
        return Double.isFinite(result) ? result : Double.MAX_VALUE;
    }

    /**
     * stored is the new balance. remainder is the part of the request that was not placed or
     * taken.
     */
    public record Transfer(double stored, double remainder) {
    }
}
