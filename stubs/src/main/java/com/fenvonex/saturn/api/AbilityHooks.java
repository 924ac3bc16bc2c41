// Stand-in for the framework's AbilityHooks: what mods add to how abilities work; every registered set of hooks is asked.
package com.fenvonex.saturn.api;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface AbilityHooks {
    Map<Identifier, AbilityHooks> REGISTERED = new LinkedHashMap<>();

    static void register(Identifier id, AbilityHooks hooks) {
        REGISTERED.put(id, hooks);
    }

    static Collection<AbilityHooks> all() {
        return REGISTERED.values();
    }

    /** Multiplies the damage the ability deals. */
    default double damageMultiplier(LivingEntity actor, Holder<Ability> ability) {
        return 1.0;
    }

    /** Whether the actor may use the ability at all. */
    default boolean validate(Ability definition, Entity actor, FormulaContext context) {
        return true;
    }

    /** After the ability was used. */
    default void onCommitted(ServerPlayer player, Holder<Ability> ability) {
    }

    default boolean canUseItem(LivingEntity entity, ItemStack stack) {
        return true;
    }

    /** The abilities the stack offers its holder. */
    default List<Holder<Ability>> itemAbilities(LivingEntity entity, ItemStack stack) {
        return List.of();
    }

    /** Items worn beyond the hands (e.g. in extra slots) that offer abilities. */
    default List<ItemStack> equippedItems(LivingEntity entity) {
        return List.of();
    }
}
