/*
 * Collects the non-empty stacks worn in Curios slots of an entity, and returns an empty list when
 * Curios is not loaded. The loaded check sits in the outer class so that the nested class, the
 * only code that refers to Curios types, is reached only when the mod is present.
 */
package com.fenvonex.mxt.compat;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/** Items worn in Curios slots, which offer their artifact abilities like held ones. Without Curios there are none. */
public final class CuriosIntegration {
    private CuriosIntegration() {
    }

    public static List<ItemStack> equipped(LivingEntity entity) {
        return ModList.get().isLoaded("curios") ? Curios.equipped(entity) : List.of();
    }

    /** Kept apart so Curios' classes load only once it is known to be present. */
    private static final class Curios {
        static List<ItemStack> equipped(LivingEntity entity) {
            // An entity without a Curios inventory gives an empty Optional and therefore an empty
            // list.
            return CuriosApi.getCuriosInventory(entity)
                    .map(inventory -> inventory.findCurios(stack -> !stack.isEmpty()).stream().map(SlotResult::stack).toList())
                    .orElse(List.of());
        }
    }
}
