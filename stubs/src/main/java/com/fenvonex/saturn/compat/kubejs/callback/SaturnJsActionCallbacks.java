// Stand-in for the framework's SaturnJsActionCallbacks: script action callbacks by id, dropped when scripts reload.
package com.fenvonex.saturn.compat.kubejs.callback;

public final class SaturnJsActionCallbacks {
    private SaturnJsActionCallbacks() {
    }

    public static void clear() {
    }
}
