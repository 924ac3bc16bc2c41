/*
 * Records, at registry load, the declared currency denominations and whether greedy change-making
 * fails for them. build reads the values, derives a bound from that same list, and asks for the
 * first amount where greedy change leaves a remainder. A failure only logs a warning and the set
 * stays in use. solvable and firstFailure expose that verdict, and clear resets both fields to
 * their empty state, which reads as solvable.
 */
package com.fenvonex.mxt.registry.cache;

import com.fenvonex.mxt.runtime.economy.CurrencyPaymentService;
import com.fenvonex.saturn.registry.cache.RegistryCache;

import java.util.List;
import java.util.OptionalLong;

import net.minecraft.core.RegistryAccess;

/// The load-time verdict on giving change greedily. A denomination set on which greedy change fails is still
/// accepted, so it is only reported rather than rejected.
public final class CurrencyChangeCache extends RegistryCache<CurrencyChangeCache> {
    private volatile List<Long> values = List.of();
    private volatile OptionalLong firstFailure = OptionalLong.empty();

    public static CurrencyChangeCache of() {
        return new CurrencyChangeCache();
    }

    @Override
    protected void build(RegistryAccess registries) {
        List<Long> declared = CurrencyPaymentService.declaredValues(registries);
        this.values = declared;
        long bound = CurrencyPaymentService.checkBound(declared);
        this.firstFailure = CurrencyPaymentService.greedyFailure(declared, bound);
        // An empty result means no failing amount was found up to the bound, so solvable() reports
        // true.
        if (this.firstFailure.isPresent())
            LOGGER.warn("Greedy currency change leaves a remainder at {}; exact change planning will search for a combination within the available slots",
                    this.firstFailure.orElse(-1L));
    }

    @Override
    protected void clear() {
        this.values = List.of();
        this.firstFailure = OptionalLong.empty();
    }

    @Override
    public CurrencyChangeCache get() {
        return this;
    }

    public boolean solvable() {
        return this.firstFailure.isEmpty();
    }

    public OptionalLong firstFailure() {
        return this.firstFailure;
    }

    /// Denominations in declaration order.
    public List<Long> values() {
        return this.values;
    }
}
