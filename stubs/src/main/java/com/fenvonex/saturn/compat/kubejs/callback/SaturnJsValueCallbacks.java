// Stand-in for the framework's SaturnJsValueCallbacks: script value callbacks by id, dropped when scripts reload.
package com.fenvonex.saturn.compat.kubejs.callback;

public final class SaturnJsValueCallbacks {
    private SaturnJsValueCallbacks() {
    }

    public static void clear() {
    }
}
