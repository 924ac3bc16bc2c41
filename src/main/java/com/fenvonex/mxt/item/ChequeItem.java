/*
 * Names a cheque stack after the currency value held in its CHEQUE_VALUE data component.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.registry.MxtDataComponents;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

/** A cheque: currency value written down at the cheque table and paid back out there. */
public final class ChequeItem extends Item {
    public ChequeItem(Properties properties) {
        super(properties);
    }

    /** Its name carries its value, the one thing that tells cheques apart. */
    @Override
    public @NonNull Component getName(@NonNull ItemStack stack) {
        // A stack without the component keeps the item's plain name. Otherwise the value, say 500,
        // becomes the argument of item.mxt.cheque.value.
        Long value = stack.get(MxtDataComponents.CHEQUE_VALUE);
        return value == null ? super.getName(stack) : Component.translatable("item.mxt.cheque.value", value);
    }
}
