// Stand-in for the framework's Context: what an action or condition runs with, plus named values callers put in for it.
package com.fenvonex.saturn.data.context;

import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public abstract class Context {
    private final FormulaContext formula;
    private final Map<String, Object> values = new HashMap<>();

    protected Context(FormulaContext formula) {
        this.formula = formula;
    }

    public FormulaContext formula() {
        return this.formula;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(String key) {
        return Optional.ofNullable((T) this.values.get(key));
    }

    public void set(String key, Object value) {
        this.values.put(key, value);
    }

    /** Gives another context this one's named values. */
    public <C extends Context> C copyValuesTo(C other) {
        ((Context) other).values.putAll(this.values);
        return other;
    }
}
