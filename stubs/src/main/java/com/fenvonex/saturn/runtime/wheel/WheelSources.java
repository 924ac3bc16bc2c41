// Stand-in for the framework's WheelSources: where an entity has an ability from: the sources granting it, and each held or
// equipped item offering it (as Sources.item(<item id>)).
package com.fenvonex.saturn.runtime.wheel;

import com.fenvonex.saturn.api.AbilityHooks;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.Sources;
import com.fenvonex.saturn.util.HolderHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class WheelSources {
    private WheelSources() {
    }

    public static List<Identifier> sources(LivingEntity entity, Holder<Ability> ability) {
        Set<Identifier> sources = new LinkedHashSet<>();
        entity.getExistingData(SaturnAttachments.ABILITY_HOLDER).ifPresent(attachment -> sources.addAll(attachment.sourcesOf(ability)));
        List<ItemStack> items = new ArrayList<>(List.of(entity.getMainHandItem(), entity.getOffhandItem()));
        AbilityHooks.all().forEach(hooks -> items.addAll(hooks.equippedItems(entity)));
        for (ItemStack stack : items) {
            if (stack.isEmpty()) continue;
            for (AbilityHooks hooks : AbilityHooks.all())
                if (hooks.itemAbilities(entity, stack).stream().anyMatch(offered -> HolderHelper.id(offered).equals(HolderHelper.id(ability))))
                    sources.add(Sources.item(BuiltInRegistries.ITEM.getKey(stack.getItem())));
        }
        return List.copyOf(sources);
    }
}
