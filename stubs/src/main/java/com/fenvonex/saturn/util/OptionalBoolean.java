// Stand-in for the framework's OptionalBoolean: true, false or unknown.
package com.fenvonex.saturn.util;

public enum OptionalBoolean {
    TRUE, FALSE, EMPTY;

    public static OptionalBoolean of(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean orElse(boolean fallback) {
        return this == EMPTY ? fallback : this == TRUE;
    }
}
