/*
 * Static map of script callbacks keyed by id. It uses a ConcurrentHashMap so it can be written and
 * cleared from any thread without outside locking. Registering an id that already exists
 * overwrites the old callback, and clear() empties the whole map.
 */
package com.fenvonex.mxt.compat.kubejs.callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Script callbacks for the mod's triggers, by id: scripts register them as they load, and a reload drops them first. */
public final class MxtJsTriggerCallbacks {
    private static final Map<Identifier, Object> CALLBACKS = new ConcurrentHashMap<>();

    private MxtJsTriggerCallbacks() {
    }

    /** Returns the callback this one replaces, so a script can tell it reused an id. */
    public static @Nullable Object register(Identifier id, Object callback) {
        // Callbacks are stored as plain Object; ConcurrentHashMap throws a NullPointerException
        // for a null id or a null callback.
        return CALLBACKS.put(id, callback);
    }

    public static void clear() {
        CALLBACKS.clear();
    }
}
