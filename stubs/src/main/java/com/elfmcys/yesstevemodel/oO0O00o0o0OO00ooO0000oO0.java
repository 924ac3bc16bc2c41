// Stand-in for Yes Steve Model's molang compiler (obfuscated name, reached by reflection): plain assignments only,
// e.g. "v.name = 1;".
package com.elfmcys.yesstevemodel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class oO0O00o0o0OO00ooO0000oO0 {
    private oO0O00o0o0OO00ooO0000oO0() {
    }

    public static Expression OO0OoO00ooOOo0o00O000OoO(String source) {
        Map<String, Double> assignments = new LinkedHashMap<>();
        for (String statement : source.split(";")) {
            if (statement.isBlank()) continue;
            String[] sides = statement.split("=", 2);
            if (sides.length != 2) throw new IllegalArgumentException("Not an assignment: " + statement);
            assignments.put(sides[0].strip(), Double.parseDouble(sides[1].strip()));
        }
        return new Expression(assignments);
    }

    /** A compiled expression: its assignments in order. */
    public record Expression(Map<String, Double> assignments) {
    }
}
