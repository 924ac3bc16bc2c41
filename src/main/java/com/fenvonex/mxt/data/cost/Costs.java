package com.fenvonex.mxt.data.cost;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cost.builtin.AuraCost;
import com.fenvonex.mxt.data.cost.context.AuraCostContexts;
import com.fenvonex.mxt.data.cost.context.AuraCostSources;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.data.cost.Debit;
import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;

import org.jetbrains.annotations.Nullable;

/// Aura-cost helpers for cost lists.
public final class Costs {
    private Costs() {
    }

    /// Checks that every entry of an aura cost list is an [AuraCost].
    public static DataResult<List<Cost>> validateAuras(List<Cost> costs) {
        // An empty list passes.
        return costs.stream().allMatch(c -> c instanceof AuraCost)
                ? DataResult.success(costs)
                : DataResult.error(() -> "Every entry of an aura cost list must be an mxt:aura cost");
    }

    /// Quotes the amount owed per aura by the [AuraCost] entries of a cost
    /// list, preparing them against [AuraCostSources#QUOTE] so no store is
    /// touched. Other entries are skipped. `null` means some aura cost failed
    /// to prepare.
    @Nullable
    public static Map<Holder<Aura>, Double> auras(List<Cost> costs, CostContext context) {
        // The QUOTE source has no handler, so preparing here changes no store.
        CostContext quote = AuraCostContexts.withAuraSource(context, AuraCostSources.QUOTE);
        Map<Holder<Aura>, Double> amounts = new LinkedHashMap<>();
        for (Cost cost : costs) {
            if (!(cost instanceof AuraCost)) {
                continue;
            }
            Result<Cost.Transaction> prepared = cost.prepare(quote);
            // One failed aura cost discards the whole quote, including amounts already summed.
            if (prepared instanceof Result.FailureResult) {
                return null;
            }
            // A result that is not a failure is expected to carry a transaction.
            Cost.Transaction transaction = prepared.getData().orElseThrow();
            if (transaction.target() instanceof AuraCostTarget target) {
                // Costs on the same aura add up, for example 5 and 3 give 8. Insertion order keeps
                // auras in the order they first appear.
                amounts.merge(target.aura(), transaction.amount(), Double::sum);
            }
        }
        return amounts;
    }

    /// Sums the debited amounts per aura in a settlement result.
    public static Map<Holder<Aura>, Double> auras(Result<List<Debit>> result) {
        Map<Holder<Aura>, Double> amounts = new LinkedHashMap<>();
        // A result without data gives an empty map, not null.
        for (Debit debit : result.getData().orElse(List.of())) {
            if (debit.target() instanceof AuraCostTarget target) {
                amounts.merge(target.aura(), debit.amount(), Double::sum);
            }
        }
        return amounts;
    }
}
