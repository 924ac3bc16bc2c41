/*
 * Links item matchers to a pill by registry reference, with a priority for choosing among
 * overlapping bindings.
 */
package com.fenvonex.mxt.data.item;

import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;

/** Makes the items it matches be eaten as a pill (mxt:pill_binding); the highest priority match wins. */
public record PillBinding(Holder<Pill> pill, List<ItemMatcher.Entry> entries, int priority) implements ItemMatcher {
    /**
     * pill is required; items default to empty and priority to 0.
     */
    public static final Codec<PillBinding> CODEC = RecordCodecBuilder.create(i -> i.group(
            Pill.CODEC.fieldOf("pill").forGetter(PillBinding::pill),
            ENTRIES_CODEC.optionalFieldOf("items", List.of()).forGetter(PillBinding::entries),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(PillBinding::priority)
    ).apply(i, PillBinding::new));
}
