// Stand-in for the framework's Cost: what something costs, dispatched by "type". Preparing a cost for a context gives the
// transaction that would take it; pay() takes a list of costs only when every one of them can be taken.
package com.fenvonex.saturn.data.cost;

import com.fenvonex.saturn.data.cost.context.CostContext;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

public interface Cost {
    Codec<Cost> CODEC = SaturnRegistries.dispatch(SaturnRegistries.COST_TYPE, Cost::codec);
    Codec<List<Cost>> LIST_CODEC = CODEC.listOf();

    Result<Transaction> prepare(CostContext context);

    MapCodec<? extends Cost> codec();

    /** Prepares and tries every cost; takes them all only when none refuses, giving what was taken. */
    static Result<List<Debit>> pay(List<Cost> costs, CostContext context) {
        List<CostTransaction> transactions = new ArrayList<>();
        for (Cost cost : costs) {
            Result<Transaction> prepared = cost.prepare(context);
            if (prepared instanceof Result.FailureResult<Transaction>(var failure)) return Result.failure(failure);
            if (prepared.getData().orElseThrow() instanceof CostTransaction transaction) transactions.add(transaction);
        }
        for (CostTransaction transaction : transactions)
            if (transaction.run(true) instanceof Result.FailureResult<List<Debit>>(var failure)) return Result.failure(failure);
        List<Debit> debits = new ArrayList<>();
        for (CostTransaction transaction : transactions) transaction.run(false).getData().ifPresent(debits::addAll);
        return Result.success(debits);
    }

    /** A prepared cost: what it takes from and how much. */
    interface Transaction {
        CostTarget target();

        double amount();
    }
}
