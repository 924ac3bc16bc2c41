/*
 * Values currency stacks: a cheque's stored value takes precedence, otherwise the first positive
 * entry of the currency datapack registry for the item. The per-item value is multiplied by the
 * stack count behind an overflow guard.
 */
package com.fenvonex.mxt.runtime.economy;

import com.fenvonex.mxt.data.economy.Currency;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;

import java.util.OptionalLong;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** What currency is worth, as the mxt:currency registry and the cheques written at a cheque table say. */
public final class CurrencyValueService {
    private CurrencyValueService() {
    }

    /** The value of one of the item; empty when no currency entry gives it a positive value. */
    public static OptionalLong unitValue(HolderLookup.Provider registries, Item item) {
        // Entries for the item with a zero or negative value are skipped; if several positive
        // entries name it, the first in the registry stream wins.
        return MxtDatapackRegistries.holders(registries, MxtResourceKeys.CURRENCY).map(Holder::value)
                .filter(currency -> currency.item() == item && currency.value() > 0)
                .mapToLong(Currency::value)
                .findFirst();
    }

    /**
     * The whole stack's value: a cheque's written value, else the unit value times the count. Empty for
     * a stack that is no currency, or whose value would overflow.
     */
    public static OptionalLong value(Entity holder, ItemStack stack) {
        Long cheque = stack.get(MxtDataComponents.CHEQUE_VALUE);
        OptionalLong unit = cheque != null ? OptionalLong.of(cheque) : unitValue(holder.registryAccess(), stack.getItem());
        // Dividing Long.MAX_VALUE by the count tests overflow before multiplying; e.g. a unit of
        // 10^18 on a stack of 10 exceeds 922337203685477580 and yields empty. The isEmpty check
        // runs first, so the division never sees a count of zero.
        if (unit.isEmpty() || stack.isEmpty() || unit.getAsLong() > Long.MAX_VALUE / stack.getCount()) return OptionalLong.empty();
        return OptionalLong.of(unit.getAsLong() * stack.getCount());
    }
}
