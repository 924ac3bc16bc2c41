/*
 * Defines an element's data record and two codecs: CODEC refers to an element by its registry
 * entry, while DIRECT_CODEC reads the element's body and gives every field a default, so an empty
 * object is valid.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * An element (mxt:element): its colour, and the damage types it claims; damageAttachment is how
 * strongly a strike of a claimed type attaches the element where the claim names no value.
 */
public record Element(int color, List<DamageTypeClaim> damageTypes, double damageAttachment) {
    /**
     * Reads and writes a reference by id into the element registry, not the element's fields.
     */
    public static final Codec<Holder<Element>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.ELEMENT);
    /**
     * Defaults: white 0xFFFFFF, no claimed damage types, and an attachment of 1.0 for claims that
     * give none.
     */
    public static final Codec<Element> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("color", 0xFFFFFF).forGetter(Element::color),
            DamageTypeClaim.CODEC.listOf().optionalFieldOf("damage_types", List.of()).forGetter(Element::damageTypes),
            Codec.DOUBLE.optionalFieldOf("damage_attachment", 1.0).forGetter(Element::damageAttachment)
    ).apply(i, Element::new));
}
