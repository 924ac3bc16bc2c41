/*
 * Item condition that resolves the stack's item binding through ItemBindingService and checks the
 * physiques it carries, optionally for one named physique.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.data.cultivation.Physique;
import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.runtime.item.ItemBindingService;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Holder;

/** The stack's item binding carries a physique (mxt:item_physique), the named one when given. */
public record ItemPhysiqueCondition(Optional<Holder<Physique>> physique) implements ItemCondition {
    /**
     * physique is optional, so {} decodes to a condition that accepts any carried physique.
     */
    public static final MapCodec<ItemPhysiqueCondition> CODEC = Physique.CODEC.optionalFieldOf("physique").xmap(ItemPhysiqueCondition::new, ItemPhysiqueCondition::physique);

    @Override
    public boolean test(ItemConditionContext context) {
        // Fails when there is no binding or its physique collection is empty. With physiques
        // present, it passes outright when none is named, and otherwise only if the named one is
        // contained.
        return ItemBindingService.resolve(context.holder().level().registryAccess(), context.stack())
                .map(ItemBinding::physiques).filter(carried -> !carried.isEmpty())
                .map(carried -> this.physique.map(carried::contains).orElse(true)).orElse(false);
    }

    @Override
    public MapCodec<ItemPhysiqueCondition> codec() {
        return CODEC;
    }
}
