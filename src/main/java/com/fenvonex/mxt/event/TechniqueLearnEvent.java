/*
 * Defines a Pre/Post event pair around learning a technique, with Pre cancellable by listeners.
 * The attachment is copied at construction and again on every get, so listeners only see a
 * snapshot and cannot change the caller's state through it.
 */
package com.fenvonex.mxt.event;

import com.fenvonex.mxt.attachment.TechniqueAttachment;
import com.fenvonex.mxt.data.cultivation.Technique;

import net.minecraft.core.Holder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class TechniqueLearnEvent extends Event {
    private final TechniqueAttachment spirit;
    private final Holder<Technique> technique;

    protected TechniqueLearnEvent(TechniqueAttachment spirit, Holder<Technique> technique) {
        this.spirit = spirit.copy();
        this.technique = technique;
    }

    public TechniqueAttachment getSpirit() {
        return this.spirit.copy();
    }

    /**
     * The holder is returned as given, without copying.
     */
    public Holder<Technique> getTechnique() {
        return this.technique;
    }

    public static final class Pre extends TechniqueLearnEvent implements ICancellableEvent {
        public Pre(TechniqueAttachment spirit, Holder<Technique> technique) {
            super(spirit, technique);
        }
    }

    public static final class Post extends TechniqueLearnEvent {
        public Post(TechniqueAttachment spirit, Holder<Technique> technique) {
            super(spirit, technique);
        }
    }
}
