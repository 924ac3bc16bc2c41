/*
 * Runs the cheque table as a nine-slot, one-row chest menu backed by a new SimpleContainer for
 * each menu. checkIn and checkOut both value the slots through
 * CurrencyPaymentService.collectCurrency and then rewrite all nine slots through fill: check-in
 * with a single cheque carrying the value, check-out with the stacks makeChange returns. Failures
 * come back as EconomyFailure results and leave the slots unchanged. stillValid ties the menu to
 * the cheque table block, and removal returns the slots' contents to the player.
 */
package com.fenvonex.mxt.screen.menu;

import com.fenvonex.mxt.registry.MxtBlocks;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.mxt.registry.MxtMenus;
import com.fenvonex.mxt.runtime.economy.CurrencyPaymentService;
import com.fenvonex.mxt.runtime.resulting.failures.EconomyFailure;
import com.fenvonex.saturn.runtime.resulting.Result;

import java.util.List;
import java.util.Optional;
import java.util.OptionalLong;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * One row of slots over the player's inventory. Check-in writes the currency in the slots into one
 * cheque of their value; check-out pays the value of the slots back out in currency, largest first.
 * The slots go back to the player when the menu closes.
 */
public final class ChequeTableMenu extends ChestMenu {
    /**
     * ContainerLevelAccess.NULL on the client side, so the block check and the return of items on
     * close act only where a real table position is known.
     */
    private final ContainerLevelAccess access;

    public ChequeTableMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public ChequeTableMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        // Nine slots and one row, shown over the player's inventory.
        super(MxtMenus.CHEQUE_TABLE.get(), containerId, inventory, new SimpleContainer(9), 1);
        this.access = access;
    }

    public Result<Void> checkIn(Player player) {
        Container slots = getContainer();
        OptionalLong value = CurrencyPaymentService.collectCurrency(slots, player);
        // An empty value means the slots hold something collectCurrency will not value, and the
        // call is refused before anything is written.
        if (value.isEmpty()) return Result.failure(EconomyFailure.NOT_CURRENCY);
        // A zero value is refused, so checking in empty slots does not produce a cheque worth
        // nothing.
        if (value.getAsLong() == 0) return Result.failure(EconomyFailure.NOTHING_TO_CHECK_IN);
        ItemStack cheque = MxtItems.CHEQUE.toStack();
        cheque.set(MxtDataComponents.CHEQUE_VALUE, value.getAsLong());
        // The cheque goes in slot 0 and every other slot is emptied, so the currency that was
        // valued is replaced by the cheque.
        fill(slots, List.of(cheque));
        return Result.success();
    }

    /** Refused, with the slots untouched, when the value cannot be paid exactly within the slots. */
    public Result<Void> checkOut(Player player) {
        Container slots = getContainer();
        OptionalLong value = CurrencyPaymentService.collectCurrency(slots, player);
        if (value.isEmpty()) return Result.failure(EconomyFailure.NOT_CURRENCY);
        // The slot count is passed along so the change fits the row; an empty result means the
        // value cannot be paid in nine stacks or fewer.
        Optional<List<ItemStack>> change = CurrencyPaymentService.makeChange(player.registryAccess(), value.getAsLong(), slots.getContainerSize());
        if (change.isEmpty()) return Result.failure(EconomyFailure.NO_CHANGE);
        fill(slots, change.get());
        return Result.success();
    }

    private static void fill(Container slots, List<ItemStack> stacks) {
        // Slots past the end of the list are emptied and stacks past slot 8 are dropped from the
        // write: three stacks fill slots 0 to 2 and clear slots 3 to 8.
        for (int slot = 0; slot < slots.getContainerSize(); slot++)
            slots.setItem(slot, slot < stacks.size() ? stacks.get(slot) : ItemStack.EMPTY);
        // A single setChanged after all nine writes tells the container that its contents changed.
        slots.setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        // Vanilla's check against the cheque table block at the access position; with NULL access
        // it does not close the menu.
        return stillValid(this.access, player, MxtBlocks.CHEQUE_TABLE.get());
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // execute runs only with a real level and position, so only the menu built with the
        // table's access hands the nine slots back to the player when it closes.
        this.access.execute((level, pos) -> clearContainer(player, getContainer()));
    }
}
