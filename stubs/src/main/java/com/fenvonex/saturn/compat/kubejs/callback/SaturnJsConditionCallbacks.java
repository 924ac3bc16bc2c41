// Stand-in for the framework's SaturnJsConditionCallbacks: script condition callbacks by id, dropped when scripts reload.
package com.fenvonex.saturn.compat.kubejs.callback;

public final class SaturnJsConditionCallbacks {
    private SaturnJsConditionCallbacks() {
    }

    public static void clear() {
    }
}
