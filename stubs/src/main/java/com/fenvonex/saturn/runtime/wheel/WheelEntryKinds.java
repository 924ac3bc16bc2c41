// Stand-in for the framework's WheelEntryKinds: the entry kinds by id.
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class WheelEntryKinds {
    private static final Map<Identifier, WheelEntryKind> KINDS = new ConcurrentHashMap<>();

    private WheelEntryKinds() {
    }

    public static void register(WheelEntryKind kind) {
        KINDS.put(kind.id(), kind);
    }
}
