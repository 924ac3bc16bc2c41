/*
 * Performs aura insertions, extractions and handler-to-handler moves, and trusts a handler only
 * when the amount it reports agrees with the balance change seen through getAmount. Each operation
 * runs in a transaction opened on the caller's optional parent. It commits only when not
 * simulating and every check passes. Otherwise the transaction closes uncommitted, which undoes
 * the change, and the call returns 0. A move trial-extracts from the source, inserts into the
 * target, then extracts only what the target really gained, and checks that the source loss equals
 * the target gain.
 */
package com.fenvonex.mxt.runtime.spirit;

import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.data.aura.Aura;

import java.util.Objects;

import net.minecraft.core.Holder;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public final class AuraHandlerUtil {
    /**
     * Upper bound on the absolute tolerance in sameAmount, whatever the magnitude of the balances.
     */
    private static final double MAX_ABSOLUTE_ROUNDING_ERROR = 1e-9;
    /**
     * Fraction of the smaller compared value allowed as difference, so small amounts get a
     * proportionally small tolerance.
     */
    private static final double MAX_RELATIVE_ROUNDING_ERROR = 1e-6;

    private AuraHandlerUtil() {
    }

    /**
     * Rejects NaN, both infinities and negatives, and returns the input unchanged so it can be
     * used inline.
     */
    public static double requireNonNegative(double amount) {
        if (!Double.isFinite(amount) || amount < 0)
            throw new IllegalArgumentException("Aura amount must be finite and non-negative");
        return amount;
    }

    public static double insert(
        AuraHandler target,
        Holder<Aura> aura,
        double amount,
        boolean exact,
        boolean simulate,
        @Nullable TransactionContext parent
    ) {
        return change(target, aura, amount, exact, simulate, parent, true);
    }

    public static double extract(
        AuraHandler source,
        Holder<Aura> aura,
        double amount,
        boolean exact,
        boolean simulate,
        @Nullable TransactionContext parent
    ) {
        return change(source, aura, amount, exact, simulate, parent, false);
    }

    /**
     * The result comes from the before/after balance difference, not from the handler's return
     * value, which only has to agree with it. Example: before 10, insert 5, after 14, reported 4
     * gives actual 4, which is valid since 4 is within 5. With exact, 4 differs from 5, so the
     * call returns 0 and is rolled back. Without exact it returns 4.
     */
    private static double change(
        AuraHandler handler,
        Holder<Aura> aura,
        double amount,
        boolean exact,
        boolean simulate,
        @Nullable TransactionContext parent,
        boolean inserting
    ) {
        requireNonNegative(amount);
        // Zero returns before any transaction is opened or the handler is queried.
        if (amount == 0)
            return 0;
        try (Transaction transaction = Transaction.open(parent)) {
            double before = handler.getAmount(aura);
            // A non-finite or negative starting balance makes the handler unusable, and the
            // transaction closes without effect.
            if (!Double.isFinite(before) || before < 0)
                return 0;
            double reported = inserting
                    ? handler.insert(aura, amount, transaction)
                    : handler.extract(aura, amount, transaction);
            double after = handler.getAmount(aura);
            double actual = inserting ? after - before : before - after;
            if (!validChange(actual, reported, amount, before, after)
                || (exact && !sameAmount(actual, amount, Math.max(before, after))))
                return 0;
            // When simulating, the measured amount is still returned, but the transaction is left
            // uncommitted so the change is undone on close.
            if (!simulate)
                transaction.commit();
            // validChange lets actual exceed amount by a rounding tolerance, and this clamp keeps
            // the result at most the request.
            return Math.min(actual, amount);
        }
    }

    /**
     * Shorthand for a partial, committed move.
     */
    public static double move(
        @Nullable AuraHandler from,
        @Nullable AuraHandler to,
        Holder<Aura> aura,
        double amount,
        @Nullable TransactionContext transaction
    ) {
        return move(from, to, aura, amount, false, false, transaction);
    }

    public static double move(
        @Nullable AuraHandler from,
        @Nullable AuraHandler to,
        Holder<Aura> aura,
        double amount,
        boolean exact,
        boolean simulate,
        @Nullable TransactionContext transaction
    ) {
        requireNonNegative(amount);
        // Returns 0 when both sides share a storage, because source loss and target gain would
        // then be read from the same balance. Two null identities also compare equal here.
        if (amount == 0 || from == null || to == null || from == to
                || Objects.equals(from.storageIdentity(aura), to.storageIdentity(aura)))
            return 0;
        try (Transaction transfer = Transaction.open(transaction)) {
            double sourceBefore = from.getAmount(aura);
            double targetBefore = to.getAmount(aura);
            // The source must hold something, while the target may start empty.
            if (!Double.isFinite(sourceBefore) || sourceBefore <= 0
                    || !Double.isFinite(targetBefore) || targetBefore < 0)
                return 0;

            // Trial extraction in a nested transaction that is never committed, so it is rolled back
            double available;
            try (Transaction probe = Transaction.open(transfer)) {
                double reported = from.extract(aura, amount, probe);
                double sourceAfterProbe = from.getAmount(aura);
                // Measures how much the source can actually give, up to amount, before anything is
                // offered to the target.
                available = sourceBefore - sourceAfterProbe;
                if (!validChange(available, reported, Math.min(amount, sourceBefore), sourceBefore, sourceAfterProbe))
                    return 0;
            }

            // Offers only what the probe showed the source can give.
            double offered = Math.min(amount, available);
            double reportedInsertion = to.insert(aura, offered, transfer);
            double targetAfterInsertion = to.getAmount(aura);
            double inserted = targetAfterInsertion - targetBefore;
            if (!validChange(inserted, reportedInsertion, offered, targetBefore, targetAfterInsertion))
                return 0;

            // Extracts only what the target really accepted, so the source never loses more than
            // was credited. Example: amount 10, source 6, target room 4 gives available 6, offered
            // 6, inserted 4 and extraction 4, so moved is 4.
            double requestedExtraction = Math.min(offered, inserted);
            double reportedExtraction = from.extract(aura, requestedExtraction, transfer);
            double sourceAfter = from.getAmount(aura);
            double targetAfter = to.getAmount(aura);
            double extracted = sourceBefore - sourceAfter;
            double credited = targetAfter - targetBefore;
            // One common scale for all balance comparisons of this move.
            double balanceScale = Math.max(Math.max(sourceBefore, sourceAfter), Math.max(targetBefore, targetAfter));
            // The real extraction must leave the target balance untouched, and the source loss
            // must equal the target gain within tolerance.
            if (!validChange(extracted, reportedExtraction, Math.min(requestedExtraction, sourceBefore),
                    sourceBefore, sourceAfter)
                    || targetAfter != targetAfterInsertion
                    || !sameAmount(extracted, credited, balanceScale))
                return 0;

            double moved = Math.min(requestedExtraction, Math.min(extracted, credited));
            // With exact, the 4-of-10 move above returns 0 and is rolled back.
            if (exact && !sameAmount(moved, amount, balanceScale))
                return 0;
            if (!simulate)
                transfer.commit();
            return moved;
        }
    }

    /**
     * Accepts a change only when both the observed and the reported amounts are finite and
     * positive and agree with each other. The balance must also stay non-negative, and the change
     * must not exceed limit except by rounding tolerance.
     */
    private static boolean validChange(double actual, double reported, double limit, double before, double after) {
        double balanceScale = Math.max(before, after);
        return Double.isFinite(actual) && actual > 0
                && Double.isFinite(reported) && reported > 0
                && after >= 0
                && sameAmount(actual, reported, balanceScale)
                && (actual <= limit || sameAmount(actual, limit, balanceScale));
    }

    // Equality within the tighter of an absolute and a relative rounding tolerance
    private static boolean sameAmount(double first, double second, double balance) {
        // Exact equality, including both zero, passes here. After this, a zero or negative operand
        // makes the relative bound at most 0, so the comparison fails.
        if (first == second)
            return true;
        double scale = Math.max(balance, Math.max(first, second));
        // Two ulps of the largest magnitude, capped at 1e-9. For values near 1 that is about
        // 4.4e-16. Near 1e10, two ulps are about 3.8e-6, so the 1e-9 cap applies.
        double tolerance = Math.min(2 * Math.ulp(scale), MAX_ABSOLUTE_ROUNDING_ERROR);
        return Math.abs(first - second)
                <= Math.min(tolerance, Math.min(first, second) * MAX_RELATIVE_ROUNDING_ERROR);
    }
}
