package com.fenvonex.mxt.data.cost;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.saturn.data.cost.CostTarget;
import com.fenvonex.saturn.util.HolderHelper;

import net.minecraft.core.Holder;

import org.jetbrains.annotations.Nullable;

/// The cost target of one aura, with the identity of the store it is taken
/// from, if any.
public record AuraCostTarget(@Nullable Object store, Holder<Aura> aura) implements CostTarget {
    @Override
    public String label() {
        // The label is the aura's id alone, so targets of one aura on different stores share a
        // label.
        return HolderHelper.id(this.aura).toString();
    }

    /**
     * Null for quotes that are not bound to a handler.
     */
    @Override
    public @Nullable Object store() {
        return this.store;
    }
}
