// Stand-in for the framework's WheelSources: where an entity has an ability from: the sources granting it, and each held or
// equipped item offering it (as Sources.item(<item id>)); and so every ability it has.
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.util.HolderHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class WheelSources {
    private WheelSources() {
    }

    public static List<Identifier> sources(LivingEntity entity, Holder<Ability> ability) {
        Set<Identifier> sources = new LinkedHashSet<>();
        entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).ifPresent(attachment -> sources.addAll(attachment.sourcesOf(ability)));
        for (ItemStack stack : equipment(entity))
            if (offered(entity, stack).stream().anyMatch(offered -> HolderHelper.id(offered).equals(HolderHelper.id(ability))))
                sources.add(Sources.item(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        return List.copyOf(sources);
    }

    /** Every ability the entity has, the granted ones first, each with the first stack offering it (null when none does). */
    public static Map<Holder<Ability>, @Nullable ItemStack> abilities(LivingEntity entity) {
        Map<Holder<Ability>, @Nullable ItemStack> abilities = new LinkedHashMap<>();
        entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).ifPresent(attachment -> attachment.abilities().forEach(ability -> abilities.put(ability, null)));
        for (ItemStack stack : equipment(entity))
            for (Holder<Ability> ability : offered(entity, stack)) if (abilities.get(ability) == null) abilities.put(ability, stack);
        return abilities;
    }

    /** The stacks that may offer abilities: both hands, then what the hooks say the entity wears. */
    public static List<ItemStack> equipment(LivingEntity entity) {
        List<ItemStack> items = new ArrayList<>(List.of(entity.getMainHandItem(), entity.getOffhandItem()));
        AbilityHooks.all().forEach(hooks -> items.addAll(hooks.equippedItems(entity)));
        items.removeIf(ItemStack::isEmpty);
        return items;
    }

    private static List<Holder<Ability>> offered(LivingEntity entity, ItemStack stack) {
        return AbilityHooks.all().stream().flatMap(hooks -> hooks.itemAbilities(entity, stack).stream()).toList();
    }
}
