/*
 * Item condition that gathers candidate auras for a stack from two places: the aura type given by
 * ItemAuraService and the auras in the stack's spirit storage component. It passes when any
 * candidate has the configured element as its aura type.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.data.aura.SpiritStorageComponent;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.runtime.cultivation.ItemAuraService;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.Holder;

/** The aura the stack holds or stores is of the element (mxt:item_element). */
public record ItemElementCondition(Holder<Element> element) implements ItemCondition {
    public static final MapCodec<ItemElementCondition> CODEC = Element.CODEC.fieldOf("element").xmap(ItemElementCondition::new, ItemElementCondition::element);

    @Override
    public boolean test(ItemConditionContext context) {
        // A stack without the component falls back to EMPTY. Because the component keeps only
        // positive amounts, only auras actually stored take part.
        var stored = context.stack().getOrDefault(MxtDataComponents.SPIRIT_STORAGE, SpiritStorageComponent.EMPTY).amounts().keySet().stream();
        // The aura from ItemAuraService.type is placed ahead of the stored ones. Auras without an
        // aura type never match, and the element is compared by equals on the holder.
        return Stream.concat(ItemAuraService.type(context.holder().level().registryAccess(), context.stack()).stream(), stored)
                .anyMatch(aura -> aura.value().auraType().map(this.element::equals).orElse(false));
    }

    @Override
    public MapCodec<ItemElementCondition> codec() {
        return CODEC;
    }
}
