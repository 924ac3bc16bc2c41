// Stand-in for the framework's SaturnJsCostCallbacks: script cost callbacks by id, dropped when scripts reload.
package com.fenvonex.saturn.compat.kubejs.callback;

public final class SaturnJsCostCallbacks {
    private SaturnJsCostCallbacks() {
    }

    public static void clear() {
    }
}
