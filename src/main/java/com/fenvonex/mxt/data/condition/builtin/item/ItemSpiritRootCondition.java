/*
 * Item condition that resolves the stack's item binding through ItemBindingService and checks the
 * spirit roots the binding carries, optionally for one named root.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.data.cultivation.SpiritRoot;
import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.runtime.item.ItemBindingService;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Holder;

/** The stack's item binding carries a spirit root (mxt:item_spirit_root), the named one when given. */
public record ItemSpiritRootCondition(Optional<Holder<SpiritRoot>> spiritRoot) implements ItemCondition {
    /**
     * Reads an optional spirit_root field; leaving it out accepts any carried spirit root.
     */
    public static final MapCodec<ItemSpiritRootCondition> CODEC = SpiritRoot.CODEC.optionalFieldOf("spirit_root").xmap(ItemSpiritRootCondition::new, ItemSpiritRootCondition::spiritRoot);

    @Override
    public boolean test(ItemConditionContext context) {
        // Fails without a binding or when its spirit root collection is empty. Otherwise it passes
        // when no root is named, or when the named one is present.
        return ItemBindingService.resolve(context.holder().level().registryAccess(), context.stack())
                .map(ItemBinding::spiritRoots).filter(carried -> !carried.isEmpty())
                .map(carried -> this.spiritRoot.map(carried::contains).orElse(true)).orElse(false);
    }

    @Override
    public MapCodec<ItemSpiritRootCondition> codec() {
        return CODEC;
    }
}
