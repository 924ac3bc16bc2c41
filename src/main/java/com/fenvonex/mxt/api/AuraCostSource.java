/*
 * Turns an aura cost into a pending transaction that draws an amount of one aura within a cost
 * context, returned as a Result rather than applied at once.
 */
package com.fenvonex.mxt.api;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Result;

import net.minecraft.core.Holder;

/** Where an aura cost settles: prepares the transaction that takes the amount of the aura. */
@FunctionalInterface
public interface AuraCostSource {
    Result<Cost.Transaction> prepare(CostContext context, Holder<Aura> aura, double amount);
}
