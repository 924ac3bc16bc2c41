/*
 * Defines one item binding as data: which stacks it matches, its priority, and everything it
 * grants or requires. Every field is optional, so a binding may set just one of them.
 * Registry-backed values are decoded as references by id into their registries.
 */
package com.fenvonex.mxt.data.item;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.Physique;
import com.fenvonex.mxt.data.cultivation.SpiritRoot;
import com.fenvonex.mxt.data.curse.Curse;
import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.data.talisman.Talisman;
import com.fenvonex.saturn.data.DescribedEntry;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;

/**
 * What the items it matches are (mxt:item_binding): their quality, the aura and per-item capacity
 * of aura stores, the spirit roots, physiques, curses and talisman they carry, and the conditions
 * an entity must meet to use them. The highest priority match wins.
 */
public record ItemBinding(List<ItemMatcher.Entry> entries, int priority, Optional<Holder<ItemQuality>> quality, Optional<Holder<Aura>> aura,
                          double capacity, List<Holder<SpiritRoot>> spiritRoots, List<Holder<Physique>> physiques, List<Holder<Curse>> curses,
                          Optional<Holder<Talisman>> talisman, List<DescribedEntry<EntityCondition>> conditions) implements ItemMatcher {
    /**
     * items default to none and priority to 0; capacity must be zero or more and defaults to 0.0;
     * spirit roots, physiques and curses are lists of references; each condition is wrapped in a
     * DescribedEntry under the key "condition".
     */
    public static final Codec<ItemBinding> CODEC = RecordCodecBuilder.create(i -> i.group(
            ENTRIES_CODEC.optionalFieldOf("items", List.of()).forGetter(ItemBinding::entries),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(ItemBinding::priority),
            ItemQuality.CODEC.optionalFieldOf("quality").forGetter(ItemBinding::quality),
            Aura.CODEC.optionalFieldOf("aura").forGetter(ItemBinding::aura),
            Codec.doubleRange(0, Double.MAX_VALUE).optionalFieldOf("capacity", 0.0).forGetter(ItemBinding::capacity),
            SpiritRoot.CODEC.listOf().optionalFieldOf("spirit_roots", List.of()).forGetter(ItemBinding::spiritRoots),
            Physique.CODEC.listOf().optionalFieldOf("physiques", List.of()).forGetter(ItemBinding::physiques),
            Curse.CODEC.listOf().optionalFieldOf("curses", List.of()).forGetter(ItemBinding::curses),
            Talisman.CODEC.optionalFieldOf("talisman").forGetter(ItemBinding::talisman),
            DescribedEntry.codec(EntityCondition.CODEC, "condition").listOf().optionalFieldOf("conditions", List.of()).forGetter(ItemBinding::conditions)
    ).apply(i, ItemBinding::new));
}
