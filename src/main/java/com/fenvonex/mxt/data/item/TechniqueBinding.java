/*
 * Binds a technique to the items that can carry it. It also holds a priority, an optional carrier
 * item and a list of entity conditions. As an ItemMatcher, it reuses that interface's entry codec
 * for the "items" list. Every field except "technique" is optional when decoded.
 */
package com.fenvonex.mxt.data.item;

import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.saturn.data.DescribedEntry;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public record TechniqueBinding(Holder<Technique> technique, List<ItemMatcher.Entry> entries, int priority,
                               Optional<Item> carrierItem, List<DescribedEntry<EntityCondition>> conditions) implements ItemMatcher {
    public static final Codec<TechniqueBinding> CODEC = RecordCodecBuilder.create(i -> i.group(
                    Technique.CODEC.fieldOf("technique").forGetter(TechniqueBinding::technique),
                    ENTRIES_CODEC.optionalFieldOf("items", List.of()).forGetter(TechniqueBinding::entries),
                    Codec.INT.optionalFieldOf("priority", 0).forGetter(TechniqueBinding::priority),
                    BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("carrier_item").forGetter(TechniqueBinding::carrierItem),
                    DescribedEntry.codec(EntityCondition.CODEC, "condition").listOf().optionalFieldOf("conditions", List.of()).forGetter(TechniqueBinding::conditions)
            ).apply(i, TechniqueBinding::new));

    public static TechniqueBinding defaults(Holder<Technique> technique) {
        // These values match what the codec produces for data that names only the technique: no
        // items, priority 0, no carrier and no conditions.
        return new TechniqueBinding(technique, List.of(), 0, Optional.empty(), List.of());
    }
}
