// Stand-in for the framework's SaturnJsSelectorCallbacks: script selector callbacks by id, dropped when scripts reload.
package com.fenvonex.saturn.compat.kubejs.callback;

public final class SaturnJsSelectorCallbacks {
    private SaturnJsSelectorCallbacks() {
    }

    public static void clear() {
    }
}
