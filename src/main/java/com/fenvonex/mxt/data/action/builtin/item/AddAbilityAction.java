/*
 * Item action that grants an ability to the living holder of a non-empty stack, recording the
 * stack's item id as the grant's source. The holder's trigger subscriptions are rebuilt only when
 * the grant reports a change. The codec is a single "ability" field mapped to and from the record.
 */
package com.fenvonex.mxt.data.action.builtin.item;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.runtime.ability.AbilityEventBridge;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Gives the stack's holder the ability, held through the stack's item (mxt:add_ability). */
public record AddAbilityAction(Holder<Ability> ability) implements ItemAction {
    public static final MapCodec<AddAbilityAction> CODEC = Ability.CODEC.fieldOf("ability").xmap(AddAbilityAction::new, AddAbilityAction::ability);

    @Override
    public void execute(ItemStack stack, @Nullable Entity holder, FormulaContext formula) {
        // getData creates the ability holder attachment if it is missing, and the source depends
        // only on the item id, so all stacks of one item share the same source.
        if (holder instanceof LivingEntity living && !stack.isEmpty()
                && living.getData(SaturnAttachments.ABILITY_HOLDER).grant(this.ability, Sources.item(BuiltInRegistries.ITEM.getKey(stack.getItem()))))
            AbilityEventBridge.rebuildTriggerSubscriptions(living);
    }

    @Override
    public MapCodec<AddAbilityAction> codec() {
        return CODEC;
    }
}
