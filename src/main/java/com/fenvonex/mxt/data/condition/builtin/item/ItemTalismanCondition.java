/*
 * Item condition that resolves the stack's item binding through ItemBindingService and checks the
 * talisman that binding names, if it names one.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.data.talisman.Talisman;
import com.fenvonex.mxt.runtime.item.ItemBindingService;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Holder;

/** The stack is a talisman through its item binding (mxt:item_talisman), the named one when given. */
public record ItemTalismanCondition(Optional<Holder<Talisman>> talisman) implements ItemCondition {
    /**
     * An absent talisman field decodes to an empty Optional, which accepts any talisman.
     */
    public static final MapCodec<ItemTalismanCondition> CODEC = Talisman.CODEC.optionalFieldOf("talisman").xmap(ItemTalismanCondition::new, ItemTalismanCondition::talisman);

    @Override
    public boolean test(ItemConditionContext context) {
        // The flatMap turns both absences, no binding and a binding without a talisman, into a
        // failing result. A present talisman passes when none is named, or when it equals the
        // named one.
        return ItemBindingService.resolve(context.holder().level().registryAccess(), context.stack())
                .flatMap(binding -> binding.talisman()).map(carried -> this.talisman.map(carried::equals).orElse(true)).orElse(false);
    }

    @Override
    public MapCodec<ItemTalismanCondition> codec() {
        return CODEC;
    }
}
