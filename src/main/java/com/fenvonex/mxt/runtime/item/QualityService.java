/*
 * Looks up a stack's quality through the item binding that ItemBindingService picks, colours names
 * by that quality, and decides whether an entity may use the stack. The binding's own conditions
 * and its quality's conditions are tested with one FormulaContext built from the entity.
 */
package com.fenvonex.mxt.runtime.item;

import com.fenvonex.mxt.data.item.ItemBinding;
import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.saturn.data.DescribedEntry;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.util.DefinitionText;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Item quality: the tier a stack's item binding gives it, its coloured names, and who may use it. */
public final class QualityService {
    private QualityService() {
    }

    public static Optional<Holder<ItemQuality>> find(HolderLookup.Provider registries, ItemStack stack) {
        // Empty when no binding matches or when the matching binding names no quality.
        return ItemBindingService.resolve(registries, stack).flatMap(ItemBinding::quality);
    }

    public static Component coloredName(Holder<ItemQuality> quality, Component name) {
        // The name is copied before colouring, so the passed component keeps its style. A quality
        // without a colour returns the name as given.
        return quality.value().color().<Component>map(color -> name.copy().withColor(color)).orElse(name);
    }

    public static Component displayName(Holder<ItemQuality> quality) {
        return coloredName(quality, DefinitionText.nameOrId(quality));
    }

    /** The entity may use the stack when its binding's conditions and its quality's conditions all hold. */
    public static boolean canUse(LivingEntity entity, ItemStack stack) {
        Optional<ItemBinding> binding = ItemBindingService.resolve(entity.level().registryAccess(), stack);
        FormulaContext context = FormulaContext.of(entity);
        // && binds tighter than ||, so a stack with no binding is always usable. Otherwise both
        // condition lists must hold, and a binding without a quality needs only its own
        // conditions.
        return binding.isEmpty() || holds(binding.get().conditions(), entity, context)
                && binding.get().quality().map(quality -> holds(quality.value().conditions(), entity, context)).orElse(true);
    }

    private static boolean holds(List<DescribedEntry<EntityCondition>> conditions, LivingEntity entity, FormulaContext context) {
        // An empty condition list holds, since allMatch on an empty stream is true. The first
        // failing condition ends the check.
        return conditions.stream().allMatch(condition -> condition.value().test(entity, context));
    }
}
