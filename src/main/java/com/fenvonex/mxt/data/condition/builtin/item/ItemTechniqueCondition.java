/*
 * Item condition with two routes to a technique. Either a TechniqueEntry built from the optional
 * technique matches the stack directly, or a registered technique binding matches the stack and
 * binds a fitting technique.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.cultivation.TechniqueEntry;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Holder;

/** The stack carries a technique, on itself or through a technique binding (mxt:item_technique), the named one when given. */
public record ItemTechniqueCondition(Optional<Holder<Technique>> technique) implements ItemCondition {
    /**
     * Leaving technique out builds an empty TechniqueEntry and lets the technique of any matching
     * binding pass.
     */
    public static final MapCodec<ItemTechniqueCondition> CODEC = Technique.CODEC.optionalFieldOf("technique").xmap(ItemTechniqueCondition::new, ItemTechniqueCondition::technique);

    @Override
    public boolean test(ItemConditionContext context) {
        // The direct check runs first and short-circuits. Only when it fails are the mxt technique
        // binding entries in the holder level's registries scanned. A binding counts only if it
        // matches the stack and, when a technique is named, binds exactly that technique.
        return new TechniqueEntry(this.technique).matches(context.stack())
                || MxtDatapackRegistries.holders(context.holder().level().registryAccess(), MxtResourceKeys.TECHNIQUE_BINDING)
                .anyMatch(binding -> binding.value().matches(context.stack()) && this.technique.map(binding.value().technique()::equals).orElse(true));
    }

    @Override
    public MapCodec<ItemTechniqueCondition> codec() {
        return CODEC;
    }
}
