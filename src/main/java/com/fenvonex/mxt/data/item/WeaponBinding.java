/*
 * Links item matchers to the elements their strikes carry, with a priority for choosing among
 * overlapping bindings.
 */
package com.fenvonex.mxt.data.item;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;

/** The elements the weapons it matches strike with (mxt:weapon_binding). */
public record WeaponBinding(List<Holder<Element>> elements, List<ItemMatcher.Entry> entries, int priority) implements ItemMatcher {
    /**
     * All fields are optional: no elements, no items, priority 0; elements are registry
     * references.
     */
    public static final Codec<WeaponBinding> CODEC = RecordCodecBuilder.create(i -> i.group(
            Element.CODEC.listOf().optionalFieldOf("elements", List.of()).forGetter(WeaponBinding::elements),
            ENTRIES_CODEC.optionalFieldOf("items", List.of()).forGetter(WeaponBinding::entries),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(WeaponBinding::priority)
    ).apply(i, WeaponBinding::new));
}
