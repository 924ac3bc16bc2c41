package com.fenvonex.mxt.item.block;

import com.fenvonex.mxt.item.block.entity.SpiritCraftingTableBlockEntity;
import com.fenvonex.mxt.screen.menu.SpiritCraftingMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Holds aura (its block entity) and opens the menu that shows it. */
public final class SpiritCraftingTableBlock extends Block implements EntityBlock {
    private static final Component TITLE = Component.translatable("container.mxt.spirit_crafting");

    public SpiritCraftingTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The block entity holds the table's aura, and the menu is given that same object.
        return new SpiritCraftingTableBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Opens only on the server, and only when the block entity at pos is the table. The menu
        // gets the block entity itself, so it works on the same aura store the block entity saves.
        // In every other case the use still reports SUCCESS.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof SpiritCraftingTableBlockEntity table)
            player.openMenu(new SimpleMenuProvider((id, inventory, viewer) -> new SpiritCraftingMenu(id, inventory, table, ContainerLevelAccess.create(level, pos)), TITLE));
        return InteractionResult.SUCCESS;
    }
}
