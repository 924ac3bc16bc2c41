/*
 * Lets a player pick one of their own contracted mobs with the bell, and opens the contract wheel
 * when the bell is used in the air. Interacting with a living entity is decided on the server: the
 * target must be a mob whose contract attachment is bound, whose owner is the using player, and
 * which offers at least one contract operation. Only then is the mob recorded on the bell stack
 * through ContractBells. The server reports each of these outcomes on the player's action bar.
 */
package com.fenvonex.mxt.item;

import com.fenvonex.mxt.attachment.ContractAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.creature.ContractBells;
import com.fenvonex.mxt.runtime.creature.Contracts;
import com.fenvonex.mxt.runtime.resulting.failures.ContractFailure;
import com.fenvonex.mxt.runtime.wheel.MxtWheelSources;
import com.fenvonex.saturn.screen.wheel.WheelMenuController;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;

public final class BeastTamingBellItem extends Item {
    public BeastTamingBellItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult interactLivingEntity(@NotNull ItemStack stack, @NotNull Player player, @NotNull LivingEntity target, @NotNull InteractionHand hand) {
        // The client reports success without checking anything; all checks and the selection run
        // on the server.
        if (player.level().isClientSide())
            return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer owner) || !(target instanceof Mob beast)) {
            Component failure = ContractFailure.NOT_CONTRACTABLE.message();
            if (player instanceof ServerPlayer sender)
                sender.sendSystemMessage(failure, true);
            return InteractionResult.FAIL;
        }
        ContractAttachment contract = beast.getData(MxtAttachments.CONTRACT);
        // The owner lookup yields an Optional, and filtering it by the user's UUID leaves it empty
        // when the mob has no owner or another player's, so an unbound beast and someone else's
        // beast both fail with NOT_BOUND.
        if (!contract.bound() || Contracts.ownerOf(beast).filter(owner.getUUID()::equals).isEmpty()) {
            Component failure = ContractFailure.NOT_BOUND.message();
            if (player instanceof ServerPlayer sender)
                sender.sendSystemMessage(failure, true);
            return InteractionResult.FAIL;
        }
        // A bound beast with no available operations is rejected as not contractable.
        if (Contracts.operations(beast).isEmpty()) {
            Component failure = ContractFailure.NOT_CONTRACTABLE.message();
            if (player instanceof ServerPlayer sender)
                sender.sendSystemMessage(failure, true);
            return InteractionResult.FAIL;
        }
        // Records the beast against this bell stack before the confirmation is sent.
        ContractBells.select(stack, beast);
        Component selected = Component.translatable("item.mxt.beast_taming_bell.selected", beast.getDisplayName());
        if (player instanceof ServerPlayer sender)
            sender.sendSystemMessage(selected, true);
        return InteractionResult.SUCCESS;
    }

    @Override
    public @NotNull InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand usedHand) {
        // Requires both the logical client and the physical client distribution, so the
        // client-only wheel controller is touched only in a game client; both sides still return
        // SUCCESS.
        if (level.isClientSide() && FMLEnvironment.getDist() == Dist.CLIENT)
            WheelMenuController.openAt(MxtWheelSources.CONTRACT,
                    Component.translatable("item.mxt.beast_taming_bell.no_target"));
        return InteractionResult.SUCCESS;
    }
}
