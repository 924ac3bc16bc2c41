// Stand-in for the framework's FormulaVariable: named values formulas can read. A formula name equal to one of names() is read as
// value(name, "", context); one starting with one of prefixes() as value(prefix, rest, context). NaN means "not known here".
package com.fenvonex.saturn.util.formula;

import java.util.Set;

public interface FormulaVariable {
    default Set<String> names() {
        return Set.of();
    }

    default Set<String> prefixes() {
        return Set.of();
    }

    double value(String key, String suffix, FormulaContext context);
}
