/*
 * Owners are kept in the order listeners add them, with duplicates allowed.
 */
package com.fenvonex.mxt.event;

import com.fenvonex.mxt.runtime.progression.ProgressionOwners;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * Collects extra progression owners for an entity.
 */
public final class CollectProgressionOwnersEvent extends EntityEvent {
    private final List<ProgressionOwners.Owner<?>> owners = new ArrayList<>();

    public CollectProgressionOwnersEvent(Entity entity) {
        super(entity);
    }

    public void add(ProgressionOwners.Owner<?> owner) {
        this.owners.add(owner);
    }

    public List<ProgressionOwners.Owner<?>> getOwners() {
        // Returns an unmodifiable snapshot, so callers cannot add through it. List.copyOf throws
        // if a null owner was added.
        return List.copyOf(this.owners);
    }
}
