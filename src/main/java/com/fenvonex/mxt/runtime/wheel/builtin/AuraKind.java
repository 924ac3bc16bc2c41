/*
 * Declares the wheel entry kind for aura bursts under the fixed id mxt:aura.
 */
package com.fenvonex.mxt.runtime.wheel.builtin;

import com.fenvonex.saturn.api.wheel.WheelEntryKind;

import net.minecraft.resources.Identifier;

/** Wheel entries that burst an aura. */
public final class AuraKind implements WheelEntryKind {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("mxt", "aura");

    @Override
    public Identifier id() {
        return ID;
    }
}
