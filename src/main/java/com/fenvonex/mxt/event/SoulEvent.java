/*
 * Defines the entity events posted around a soul's transfer and reclaim. The Pre variants
 * implement ICancellableEvent so a listener can stop them, and the Post variants have no cancel.
 * All four carry the entity and the soul record they were built with.
 */
package com.fenvonex.mxt.event;

import com.fenvonex.mxt.attachment.SoulAttachment;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * Posted around a soul's transfer and reclaim. The live record is handed over, not a copy, because
 * SoulService checks it again after a Pre listener ran.
 */
public abstract class SoulEvent extends EntityEvent {
    /**
     * This is the object the poster passed in, so any change a listener makes to it is seen by the
     * poster.
     */
    private final SoulAttachment soul;

    protected SoulEvent(Entity entity, SoulAttachment soul) {
        super(entity);
        this.soul = soul;
    }

    public SoulAttachment getSoul() {
        return this.soul;
    }

    /**
     * The only variants that can be cancelled are this one and ReclaimPre.
     */
    public static final class TransferPre extends SoulEvent implements ICancellableEvent {
        public TransferPre(Entity entity, SoulAttachment soul) {
            super(entity, soul);
        }
    }

    public static final class TransferPost extends SoulEvent {
        public TransferPost(Entity entity, SoulAttachment soul) {
            super(entity, soul);
        }
    }

    public static final class ReclaimPre extends SoulEvent implements ICancellableEvent {
        public ReclaimPre(Entity entity, SoulAttachment soul) {
            super(entity, soul);
        }
    }

    public static final class ReclaimPost extends SoulEvent {
        public ReclaimPost(Entity entity, SoulAttachment soul) {
            super(entity, soul);
        }
    }
}
