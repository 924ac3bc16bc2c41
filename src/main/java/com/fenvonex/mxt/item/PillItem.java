/*
 * Pill item made edible through a consumable component shared by every instance, which names each
 * stack after the pill definition stored on it.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.data.item.Pill;
import com.fenvonex.mxt.data.item.PillComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.saturn.util.DefinitionText;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.Consumable;

import org.jspecify.annotations.NonNull;

public class PillItem extends Item {
    /**
     * Eaten over 1.625 seconds with the eat animation, eat sound and consume particles, and with
     * no consume effects of its own.
     */
    public static final Consumable CONSUMABLE = new Consumable(1.625F, ItemUseAnimation.EAT, SoundEvents.GENERIC_EAT, true, List.of());

    public PillItem(Properties properties) {
        super(properties.component(DataComponents.CONSUMABLE, CONSUMABLE));
    }

    @Override
    public @NonNull Component getName(@NonNull ItemStack stack) {
        PillComponent component = stack.get(MxtDataComponents.PILL);
        // Falls back to the item's translated description when the stack has no pill component or
        // its pill is empty.
        if (component != null) {
            Holder<Pill> pill = component.pill().orElse(null);
            if (pill != null) return DefinitionText.nameOrId(pill);
        }
        return Component.translatable(this.getDescriptionId());
    }
}
