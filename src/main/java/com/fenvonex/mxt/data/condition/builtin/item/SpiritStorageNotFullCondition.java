/*
 * Item condition for stacks whose item implements ItemAuraAccess. It compares each aura's capacity
 * with the amount currently stored and passes when any aura still has room.
 */
package com.fenvonex.mxt.data.condition.builtin.item;

import com.fenvonex.mxt.api.ItemAuraAccess;
import com.fenvonex.mxt.item.SpiritStoneItem;
import com.fenvonex.saturn.data.condition.ItemCondition;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.entity.LivingEntity;

/** The stack can take more of some aura it stores (mxt:spirit_storage_not_full). */
public enum SpiritStorageNotFullCondition implements ItemCondition {
    /**
     * A single stateless instance; the unit codec reads and writes no fields.
     */
    INSTANCE;

    public static final MapCodec<SpiritStorageNotFullCondition> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean test(ItemConditionContext context) {
        // Items that do not implement ItemAuraAccess fail immediately.
        if (!(context.stack().getItem() instanceof ItemAuraAccess access)) return false;
        var registries = context.holder().level().registryAccess();
        var stack = context.stack();
        // Capacity is queried with the holder when it is a living entity, and with null otherwise.
        // Spirit stones report stored aura through their own storedAura, and other items through
        // ItemAuraAccess.stored. For example, capacity 100 with 100 stored is full, while 99.5
        // stored passes. Auras missing from the capacity map are never checked.
        return access.getCapacity(context.holder() instanceof LivingEntity living ? living : null, registries, stack).object2DoubleEntrySet().stream()
                .anyMatch(entry -> entry.getDoubleValue() > (access instanceof SpiritStoneItem stone
                        ? stone.storedAura(registries, stack, entry.getKey()) : ItemAuraAccess.stored(stack, entry.getKey())));
    }

    @Override
    public MapCodec<SpiritStorageNotFullCondition> codec() {
        return CODEC;
    }
}
