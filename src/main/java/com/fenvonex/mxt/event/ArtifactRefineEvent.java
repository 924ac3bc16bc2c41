/*
 * Defines a Pre/Post event pair carrying an entity and an item stack, with Pre cancellable by
 * listeners. The stack is copied on construction and on every get, so listeners cannot change the
 * caller's stack or the one held by the event.
 */
package com.fenvonex.mxt.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

public abstract class ArtifactRefineEvent extends EntityEvent {
    private final ItemStack stack;

    protected ArtifactRefineEvent(Entity entity, ItemStack stack) {
        super(entity);
        this.stack = stack.copy();
    }

    public ItemStack getStack() {
        return this.stack.copy();
    }

    public static final class Pre extends ArtifactRefineEvent implements ICancellableEvent {
        public Pre(Entity entity, ItemStack stack) {
            super(entity, stack);
        }
    }

    public static final class Post extends ArtifactRefineEvent {
        public Post(Entity entity, ItemStack stack) {
            super(entity, stack);
        }
    }
}
