/*
 * Item condition that resolves the stack's item binding through ItemBindingService, using the
 * holder level's registries, and inspects the curses that binding carries.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.data.curse.Curse;
import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.runtime.item.ItemBindingService;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Holder;

/** The stack holds curses through its item binding (mxt:curse_container), the named one when given. */
public record CurseContainerItemCondition(Optional<Holder<Curse>> curse) implements ItemCondition {
    /**
     * The single optional curse field maps straight onto the record, so {} decodes to a condition
     * that accepts any curse.
     */
    public static final MapCodec<CurseContainerItemCondition> CODEC = Curse.CODEC.optionalFieldOf("curse").xmap(CurseContainerItemCondition::new, CurseContainerItemCondition::curse);

    @Override
    public boolean test(ItemConditionContext context) {
        // Fails when no binding resolves or when its curse collection is empty. Otherwise it
        // passes for any curse when none is named, or only when the named curse is in the
        // collection.
        return ItemBindingService.resolve(context.holder().level().registryAccess(), context.stack())
                .map(ItemBinding::curses).filter(carried -> !carried.isEmpty())
                .map(carried -> this.curse.map(carried::contains).orElse(true)).orElse(false);
    }

    @Override
    public MapCodec<CurseContainerItemCondition> codec() {
        return CODEC;
    }
}
