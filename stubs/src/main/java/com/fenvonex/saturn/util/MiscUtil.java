// Stand-in for the framework's MiscUtil: small number helpers.
package com.fenvonex.saturn.util;

public final class MiscUtil {
    private MiscUtil() {
    }

    /** The value when finite and above zero, else zero. */
    public static double positive(double value) {
        return Double.isFinite(value) && value > 0 ? value : 0;
    }
}
