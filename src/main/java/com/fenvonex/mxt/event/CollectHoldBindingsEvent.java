/*
 * Gathers HoldBinding entries from listeners, exposing registries for their lookups. Bindings
 * accumulate in the order added, with duplicates kept.
 */
package com.fenvonex.mxt.event;

import com.fenvonex.mxt.data.item.HoldBinding;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.Event;

public final class CollectHoldBindingsEvent extends Event {
    private final RegistryAccess registries;
    private final List<HoldBinding> bindings = new LinkedList<>();

    public CollectHoldBindingsEvent(RegistryAccess registries) {
        this.registries = registries;
    }

    public RegistryAccess getRegistries() {
        return this.registries;
    }

    public List<HoldBinding> getBindings() {
        // Returns an unmodifiable snapshot, so only add and addAll change the list. List.copyOf
        // throws if a null binding was added.
        return List.copyOf(this.bindings);
    }

    public void add(HoldBinding binding) {
        this.bindings.add(binding);
    }

    public void addAll(Collection<? extends HoldBinding> bindings) {
        this.bindings.addAll(bindings);
    }
}
