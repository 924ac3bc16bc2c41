/*
 * Each source here is a lambda that turns a context, an aura and an amount into a prepared
 * transaction. ACCOUNT hands off to ResourceChannel on the aura's resource. QUOTE and the
 * handler-based sources build a StoreTransaction around an optional AuraHandler. Because a
 * StoreTransaction with no handler refuses when performed, QUOTE yields amounts that can be read
 * but never settled. pool simply wraps a WorldAuraAccess for one level and position in handler.
 */
package com.fenvonex.mxt.data.cost.context;

import com.fenvonex.mxt.api.AuraCostSource;
import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cost.AuraCostTarget;
import com.fenvonex.mxt.runtime.resulting.failures.AuraFailure;
import com.fenvonex.mxt.runtime.spirit.AuraHandlerUtil;
import com.fenvonex.mxt.runtime.world.WorldAuraAccess;
import com.fenvonex.saturn.data.cost.CostTransaction;
import com.fenvonex.saturn.data.cost.Debit;
import com.fenvonex.saturn.data.cost.builtin.ResourceChannel;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.runtime.resulting.failures.CostFailure;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/// Built-in [AuraCostSource] implementations.
public final class AuraCostSources {
    /// Settles from the payer's account ([ResourceChannel] on the aura
    /// resource). It is the fallback of contexts without a source.
    public static final AuraCostSource ACCOUNT = (context, aura, amount) ->
            Result.success(ResourceChannel.transaction(context, aura.value().resource(), amount));

    /// A side-effect-free quote against no store: it prepares the amount but
    /// refuses when performed.
    public static final AuraCostSource QUOTE = (context, aura, amount) ->
            Result.success(new StoreTransaction(null, aura, amount));

    private AuraCostSources() {
    }

    /// Settles from the world aura pool at `pos`.
    public static AuraCostSource pool(Level level, BlockPos pos) {
        return handler(new WorldAuraAccess(level, pos));
    }

    /// Settles from an explicit handler.
    public static AuraCostSource handler(AuraHandler handler) {
        // The handler is captured once, so every transaction prepared from this source draws on
        // that same handler.
        return (context, aura, amount) -> Result.success(new StoreTransaction(handler, aura, amount));
    }

    /// Extracts one aura from a handler; the debit reports exactly the
    /// extracted amount.
    private static final class StoreTransaction extends CostTransaction {
        @Nullable
        private final AuraHandler handler;
        private final Holder<Aura> aura;

        private StoreTransaction(@Nullable AuraHandler handler, Holder<Aura> aura, double amount) {
            // The target records the handler's storage identity for this aura as its store. It is
            // null when there is no handler, as for QUOTE.
            this(handler, new AuraCostTarget(handler == null
                    ? null : handler.storageIdentity(aura), aura), amount);
        }

        /**
         * Used by replacing to keep the existing target, and with it the store identity, while
         * only the amount changes.
         */
        private StoreTransaction(@Nullable AuraHandler handler, AuraCostTarget target, double amount) {
            super(target, amount);
            this.handler = handler;
            this.aura = target.aura();
        }

        @Override
        protected Result<java.util.List<Debit>> perform(boolean simulate) {
            if (this.handler == null) {
                return refused(CostFailure.NO_CHANNEL);
            }
            double amount = amount();
            // NaN, infinite and negative amounts are refused before the handler is touched.
            if (!Double.isFinite(amount) || amount < 0) {
                return refused(CostFailure.INVALID_AMOUNT);
            }
            // A zero cost succeeds with no debits and skips extract entirely.
            if (amount == 0) {
                return took(java.util.List.of());
            }
            double taken = AuraHandlerUtil.extract(this.handler, this.aura, amount, true, simulate, null);
            // Any nonzero extraction succeeds, and the debit records taken rather than the
            // requested amount. If extract returns 4 for a request of 10, the debit is 4.
            if (taken == 0) {
                return refused(AuraFailure.INSUFFICIENT_AURA);
            }
            // A simulated run reports success with no debits, so only a real run produces a Debit.
            return took(simulate ? java.util.List.of() : java.util.List.of(Debit.of(target(), taken)));
        }

        @Override
        protected CostTransaction replacing(double amount) {
            // Both constructors hand super an AuraCostTarget, which is why the cast on target()
            // holds.
            return new StoreTransaction(this.handler, (AuraCostTarget) target(), amount);
        }
    }
}
