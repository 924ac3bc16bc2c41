// Stand-in for the framework's built-in equipped item action (saturn:equipped_item_action): an item action on a hand's stack.
package com.fenvonex.saturn.data.action;

import com.fenvonex.saturn.data.condition.EquippedItemCondition;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public record EquippedItemAction(InteractionHand slot, ItemAction action) implements EntityAction {
    public static final MapCodec<EquippedItemAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            EquippedItemCondition.SLOT_CODEC.fieldOf("slot").forGetter(EquippedItemAction::slot),
            ItemAction.CODEC.fieldOf("action").forGetter(EquippedItemAction::action)
    ).apply(i, EquippedItemAction::new));

    @Override
    public void execute(EntityActionContext context) {
        if (context.entity() instanceof LivingEntity living) this.action.execute(living.getItemInHand(this.slot), living, context.formula());
    }

    @Override
    public MapCodec<EquippedItemAction> codec() {
        return CODEC;
    }
}
