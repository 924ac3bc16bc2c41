// Stand-in for the framework's CostTransaction: a prepared cost that can be tried (simulated) or taken.
package com.fenvonex.saturn.data.cost;

import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;

import java.util.List;

public abstract class CostTransaction implements Cost.Transaction {
    private final CostTarget target;
    private final double amount;

    protected CostTransaction(CostTarget target, double amount) {
        this.target = target;
        this.amount = amount;
    }

    @Override
    public CostTarget target() {
        return this.target;
    }

    @Override
    public double amount() {
        return this.amount;
    }

    /** Tries (simulate) or takes the cost, giving what was taken. */
    public Result<List<Debit>> run(boolean simulate) {
        return perform(simulate);
    }

    protected abstract Result<List<Debit>> perform(boolean simulate);

    /** The same transaction for another amount, e.g. a scaled cost. */
    protected abstract CostTransaction replacing(double amount);

    protected Result<List<Debit>> refused(Failure failure) {
        return Result.failure(failure);
    }

    protected Result<List<Debit>> took(List<Debit> debits) {
        return Result.success(debits);
    }
}
