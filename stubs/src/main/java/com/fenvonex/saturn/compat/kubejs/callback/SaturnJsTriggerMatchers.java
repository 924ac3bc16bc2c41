// Stand-in for the framework's SaturnJsTriggerMatchers: script trigger matchers by id, dropped when scripts reload.
package com.fenvonex.saturn.compat.kubejs.callback;

public final class SaturnJsTriggerMatchers {
    private SaturnJsTriggerMatchers() {
    }

    public static void clear() {
    }
}
