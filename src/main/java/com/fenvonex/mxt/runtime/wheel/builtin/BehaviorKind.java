/*
 * Declares the wheel entry kind for ordering contracted beasts, identified by the fixed id
 * mxt:behavior.
 */
package com.fenvonex.mxt.runtime.wheel.builtin;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;

import net.minecraft.resources.Identifier;

/** Wheel entries that order a contracted beast to a behaviour. */
public final class BehaviorKind implements WheelEntryKind {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("mxt", "behavior");

    @Override
    public Identifier id() {
        return ID;
    }
}
