// Stand-in for the framework's SaturnJsWarnings: script warnings already shown, so each shows once until scripts reload.
package com.fenvonex.saturn.compat.kubejs;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class SaturnJsWarnings {
    private static final Set<String> SHOWN = ConcurrentHashMap.newKeySet();

    private SaturnJsWarnings() {
    }

    /** Whether the warning is new (and now shown). */
    public static boolean warnOnce(String warning) {
        return SHOWN.add(warning);
    }

    public static void clear() {
        SHOWN.clear();
    }
}
