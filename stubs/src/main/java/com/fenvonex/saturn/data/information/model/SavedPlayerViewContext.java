// Stand-in for the framework's SavedPlayerViewContext: a saved player's data, the registries to read it with, and when it was saved.
package com.fenvonex.saturn.data.information.model;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public record SavedPlayerViewContext(CompoundTag player, HolderLookup.Provider registries, Meta meta) {
    public record Meta(Optional<Long> capturedGameTime) {
    }
}
