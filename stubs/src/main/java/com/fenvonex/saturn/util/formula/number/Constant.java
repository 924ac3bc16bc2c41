// Stand-in for the framework's Constant: a number provider that is one number.
package com.fenvonex.saturn.util.formula.number;

import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;

public record Constant(double value) implements NumberProvider {
    @Override
    public double evaluate(FormulaContext context) {
        return this.value;
    }

    @Override
    public String toString() {
        return Double.toString(this.value);
    }
}
