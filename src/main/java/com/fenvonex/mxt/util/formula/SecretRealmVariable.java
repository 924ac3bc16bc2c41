/*
 * Answers the formula name in_secret_realm with 0 for any caster and NaN when there is none.
 */
package com.fenvonex.mxt.util.formula;

import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import java.util.Set;

/** mxt:secret_realm: "in_secret_realm" is 1 inside a secret realm; the mod has no secret-realm runtime, so it is always 0. */
public final class SecretRealmVariable implements FormulaVariable {
    private static final Set<String> NAMES = Set.of("in_secret_realm");

    @Override
    public Set<String> names() {
        return NAMES;
    }

    @Override
    public double value(String key, String suffix, FormulaContext context) {
        // Matches the NaN convention of the other variables, so a formula without a caster gets no
        // number.
        return context.caster() == null ? Double.NaN : 0.0;
    }
}
