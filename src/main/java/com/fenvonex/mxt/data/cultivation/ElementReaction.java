/*
 * Describes a reaction record decoded from data: two element references resolved through
 * Element.CODEC plus an entity action, with no logic of its own.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.saturn.data.action.EntityAction;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;

/**
 * A reaction between elements (mxt:element_reaction): a strike bringing the applied element onto a
 * target the attached one is on runs the action on the target; higher priority is tried first.
 */
public record ElementReaction(int priority, Holder<Element> applied, Holder<Element> attached, EntityAction action) {
    /**
     * Priority defaults to 0, so reactions without one tie; applied and attached are required, and
     * action goes through EntityAction.optionalCodec, so the record always holds an action object,
     * never an Optional.
     */
    public static final Codec<ElementReaction> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("priority", 0).forGetter(ElementReaction::priority),
            Element.CODEC.fieldOf("applied").forGetter(ElementReaction::applied),
            Element.CODEC.fieldOf("attached").forGetter(ElementReaction::attached),
            EntityAction.optionalCodec("action").forGetter(ElementReaction::action)
    ).apply(i, ElementReaction::new));
}
