// Stand-in for the framework's Debit: an amount taken from a cost target.
package com.fenvonex.saturn.data.cost;

public record Debit(CostTarget target, double amount) {
    public static Debit of(CostTarget target, double amount) {
        return new Debit(target, amount);
    }
}
