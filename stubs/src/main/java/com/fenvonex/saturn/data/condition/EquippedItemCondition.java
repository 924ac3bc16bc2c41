// Stand-in for the framework's built-in equipped item condition (saturn:equipped_item): an item condition on a hand's stack.
package com.fenvonex.saturn.data.condition;

import com.fenvonex.saturn.data.context.condition.EntityConditionContext;
import com.fenvonex.saturn.data.context.condition.ItemConditionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

/**
 * Passes only when the entity is living and its stack in the named hand passes the item condition;
 * unknown slot names fail decoding.
 */
public record EquippedItemCondition(InteractionHand slot, ItemCondition itemCondition) implements EntityCondition {
    /** "mainhand" or "offhand". */
    public static final Codec<InteractionHand> SLOT_CODEC = Codec.STRING.comapFlatMap(name -> switch (name) {
        case "mainhand" -> DataResult.success(InteractionHand.MAIN_HAND);
        case "offhand" -> DataResult.success(InteractionHand.OFF_HAND);
        default -> DataResult.error(() -> "Unknown slot " + name);
    }, hand -> hand == InteractionHand.MAIN_HAND ? "mainhand" : "offhand");
    public static final MapCodec<EquippedItemCondition> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            SLOT_CODEC.fieldOf("slot").forGetter(EquippedItemCondition::slot),
            ItemCondition.CODEC.fieldOf("item_condition").forGetter(EquippedItemCondition::itemCondition)
    ).apply(i, EquippedItemCondition::new));

    @Override
    public boolean test(EntityConditionContext context) {
        return context.entity() instanceof LivingEntity living
                && this.itemCondition.test(new ItemConditionContext(living.getItemInHand(this.slot), living, context.formula()));
    }

    @Override
    public MapCodec<EquippedItemCondition> codec() {
        return CODEC;
    }
}
