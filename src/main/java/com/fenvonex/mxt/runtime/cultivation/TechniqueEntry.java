/*
 * An item-matcher entry that accepts stacks carrying the technique data component, optionally
 * requiring one particular technique.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

/** Matches stacks that carry a technique (mxt:technique), or one technique when it is named. */
public record TechniqueEntry(Optional<Holder<Technique>> technique) implements ItemMatcher.Entry {
    /**
     * The technique field is optional in data, so an entry without it decodes to an empty Optional
     * and matches any technique-carrying stack.
     */
    public static final MapCodec<TechniqueEntry> CODEC = Technique.CODEC.optionalFieldOf("technique").xmap(TechniqueEntry::new, TechniqueEntry::technique);

    @Override
    public boolean matches(ItemStack stack) {
        Holder<Technique> carried = stack.get(MxtDataComponents.TECHNIQUE);
        // A stack without the component never matches; with it, an empty filter accepts it and a
        // named technique requires holder equality.
        return carried != null && this.technique.map(carried::equals).orElse(true);
    }

    @Override
    public MapCodec<TechniqueEntry> codec() {
        return CODEC;
    }
}
