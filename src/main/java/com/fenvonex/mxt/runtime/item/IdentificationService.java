/*
 * Replaces an unidentified item in the player's off hand with one copy of the item named in its
 * identification component, carrying that component's result components. The swap runs only on the
 * server side and returns the revealed item's hover name on success. Otherwise it returns a
 * Failure whose translation key explains the refusal.
 */
package com.fenvonex.mxt.runtime.item;

import com.fenvonex.mxt.data.item.IdentificationComponent;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Failures;
import com.fenvonex.saturn.runtime.resulting.Result;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Turns one unidentified stack held in the off hand into the result recorded
 * in its identification data.
 */
public final class IdentificationService {
    private IdentificationService() {}

    public static Result<Component> identifyOffHand(Player player) {
        if (player.level().isClientSide()) return Result.failure(Failures.SERVER_ONLY);
        ItemStack input = player.getOffhandItem();
        IdentificationComponent data = input.get(MxtDataComponents.IDENTIFICATION);
        // The component is read before the emptiness test, but the refusal only depends on either
        // condition holding.
        if (input.isEmpty() || data == null) return Result.failure(Refusal.NO_TARGET);
        Item revealed = BuiltInRegistries.ITEM.getOptional(data.result()).orElse(null);
        // An id that is not in the item registry, or that names the unidentified item itself, is
        // refused, so the result is never another unidentified item.
        if (revealed == null || revealed == MxtItems.UNIDENTIFIED_ITEM.get()) return Result.failure(Refusal.INVALID_RESULT);
        ItemStack output = revealed.getDefaultInstance();
        output.setCount(1);
        output.applyComponents(data.resultComponents());
        // The built stack is rejected if it is empty, disabled by the level's feature flags, still
        // carries identification data, or fails strict component validation.
        if (output.isEmpty() || !output.isItemEnabled(player.level().enabledFeatures())
                || output.has(MxtDataComponents.IDENTIFICATION)
                || ItemStack.validateStrict(output).isError()) {
            return Result.failure(Refusal.INVALID_RESULT);
        }
        Inventory inventory = player.getInventory();
        // A lone input is replaced in the hand directly, so no free slot is needed; from a larger
        // stack, one output is added to the inventory and the input loses one count.
        if (input.getCount() == 1) {
            player.setItemInHand(InteractionHand.OFF_HAND, output);
        } else {
            if (inventory.getSlotWithRemainingSpace(output) < 0
                    && inventory.getFreeSlot() < 0) return Result.failure(Refusal.INVENTORY_FULL);
            // A copy is added because Inventory.add can shrink the stack it receives, and output
            // is still needed for the returned hover name.
            if (!inventory.add(output.copy())) return Result.failure(Refusal.INVENTORY_FULL);
            input.shrink(1);
        }
        inventory.setChanged();
        return Result.success(output.getHoverName());
    }

    /**
     * Each key is the shared prefix plus the suffix, for example INVENTORY_FULL gives
     * item.mxt.identification_mirror.inventory_full.
     */
    private enum Refusal implements Failure {
        NO_TARGET("none"),
        INVALID_RESULT("invalid_result"),
        INVENTORY_FULL("inventory_full");

        private final String translationKey;

        Refusal(String suffix) {
            this.translationKey = "item.mxt.identification_mirror." + suffix;
        }

        @Override
        public String key() {
            return this.translationKey;
        }
    }
}
