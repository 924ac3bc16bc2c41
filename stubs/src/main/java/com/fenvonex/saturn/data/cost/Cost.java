// Stand-in for the framework's Cost: what something costs, dispatched by "type". Preparing a cost for a context gives the
// transaction that would take it; pay() takes a list of costs only when all of them together can be taken.
package com.fenvonex.saturn.data.cost;

import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface Cost {
    Codec<Cost> CODEC = SaturnRegistries.dispatch(SaturnRegistries.COST_TYPE, Cost::codec);
    Codec<List<Cost>> LIST_CODEC = CODEC.listOf();

    Result<Transaction> prepare(CostContext context);

    MapCodec<? extends Cost> codec();

    /**
     * Prepares every cost and takes them all only when none refuses, giving what was taken. Costs on one target add up: each
     * target is tried and taken once, for their sum.
     */
    static Result<List<Debit>> pay(List<Cost> costs, CostContext context) {
        Map<CostTarget, CostTransaction> byTarget = new LinkedHashMap<>();
        for (Cost cost : costs) {
            Result<Transaction> prepared = cost.prepare(context);
            if (prepared instanceof Result.FailureResult<Transaction>(var failure)) return Result.failure(failure);
            if (prepared.getData().orElseThrow() instanceof CostTransaction transaction)
                byTarget.merge(transaction.target(), transaction, (first, next) -> first.replacing(first.amount() + next.amount()));
        }
        for (CostTransaction transaction : byTarget.values())
            if (transaction.run(true) instanceof Result.FailureResult<List<Debit>>(var failure)) return Result.failure(failure);
        List<Debit> debits = new ArrayList<>();
        for (CostTransaction transaction : byTarget.values()) {
            Result<List<Debit>> taken = transaction.run(false);
            if (taken instanceof Result.FailureResult<List<Debit>>(var failure)) return Result.failure(failure);
            taken.getData().ifPresent(debits::addAll);
        }
        return Result.success(debits);
    }

    /** A prepared cost: what it takes from and how much. */
    interface Transaction {
        CostTarget target();

        double amount();
    }
}
