// Stand-in for the framework's WheelEntryKind: a kind of entry a wheel menu can show, known by id.
package com.fenvonex.saturn.api.wheel;

import net.minecraft.resources.Identifier;

public interface WheelEntryKind {
    Identifier id();

    default boolean is(WheelEntryKind other) {
        return id().equals(other.id());
    }
}
