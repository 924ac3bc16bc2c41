// Stand-in for the framework's SaturnJsActionCallbacks: script action callbacks by id, dropped when scripts reload.
package com.fenvonex.saturn.compat.kubejs.callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class SaturnJsActionCallbacks {
    private static final Map<Identifier, Object> CALLBACKS = new ConcurrentHashMap<>();

    private SaturnJsActionCallbacks() {
    }

    public static void register(Identifier id, Object callback) {
        CALLBACKS.put(id, callback);
    }

    public static void clear() {
        CALLBACKS.clear();
    }
}
