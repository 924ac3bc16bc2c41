/*
 * Triggers identification when the mirror is used from the main hand. On the server the off-hand
 * stack goes to IdentificationService, and the resulting name or failure appears on the player's
 * action bar.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.runtime.item.IdentificationService;
import com.fenvonex.saturn.runtime.resulting.Result;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Item that identifies the stack carried in the off hand. The identification itself
 * lives in {@link IdentificationService}; this class is only the input trigger.
 */
public final class IdentificationMirrorItem extends Item {
    public IdentificationMirrorItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand usedHand) {
        // Use from the off hand is passed over, because the off hand holds the stack being
        // identified.
        if (usedHand != InteractionHand.MAIN_HAND)
            return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) {
            Result<Component> result = IdentificationService.identifyOffHand(serverPlayer);
            Component name = result.getData().orElse(null);
            // A result without data counts as a failure; if it carries no failure message either,
            // the use fails silently.
            if (name == null) {
                result.getFailure().ifPresent(failure -> serverPlayer.sendSystemMessage(failure.message(), true));
                return InteractionResult.FAIL;
            }
            serverPlayer.sendSystemMessage(Component.translatable("item.mxt.identification_mirror.identified", name), true);
            return InteractionResult.SUCCESS_SERVER;
        }
        // Players that are not server players, as on the client, get SUCCESS_SERVER without any
        // work being done.
        return InteractionResult.SUCCESS_SERVER;
    }
}
