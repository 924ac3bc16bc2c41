/*
 * Opens a cheque table menu when the block is used with an empty hand. Each opening builds a new
 * menu from the player's inventory and this block's level and position.
 */
package com.fenvonex.mxt.item.block;

import com.fenvonex.mxt.screen.menu.ChequeTableMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Opens the cheque table's menu; like a crafting table it keeps nothing itself. */
public final class ChequeTableBlock extends Block {
    private static final Component TITLE = Component.translatable("container.mxt.cheque_table");

    public ChequeTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The menu opens only on the server; openMenu there is what brings it up for the player.
        if (!level.isClientSide())
            player.openMenu(new SimpleMenuProvider((id, inventory, viewer) -> new ChequeTableMenu(id, inventory, ContainerLevelAccess.create(level, pos)), TITLE));
        // Returns SUCCESS on both sides, so the client also treats the click as handled even
        // though it opens nothing itself.
        return InteractionResult.SUCCESS;
    }
}
