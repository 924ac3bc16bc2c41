/*
 * Places one item on the stand's block entity, or gives the shown item back, depending on whether
 * the player holds something. An item use that cannot place falls through to the empty-hand path,
 * so clicking a filled stand while holding an item still returns the shown item.
 */
package com.fenvonex.mxt.item.block;

import com.fenvonex.mxt.item.block.entity.DisplayStandBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Using it with an item puts one on show; using it otherwise hands the shown item back. */
public final class DisplayStandBlock extends Block implements EntityBlock {
    public DisplayStandBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each stand gets its own DisplayStandBlockEntity, which holds the shown stack.
        return new DisplayStandBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // TRY_WITH_EMPTY_HAND hands the click on to useWithoutItem. That method then returns the
        // stand's item if it has one, or passes.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof DisplayStandBlockEntity stand) || !stand.getItem().isEmpty())
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        // split(1) takes one item off the held stack, so holding 16 leaves 15 in hand. Only the
        // server changes the stand.
        if (!level.isClientSide()) stand.setItem(stack.split(1));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // PASS on an empty stand, or on a block without the stand entity, lets the click go on to
        // other handling.
        if (!(level.getBlockEntity(pos) instanceof DisplayStandBlockEntity stand) || stand.getItem().isEmpty()) return InteractionResult.PASS;
        if (!level.isClientSide()) {
            // The stack goes back to the player before the stand is cleared, so the stand is not
            // left holding the same stack object the player now has.
            player.getInventory().placeItemBackInInventory(stand.getItem());
            stand.setItem(ItemStack.EMPTY);
        }
        return InteractionResult.SUCCESS;
    }
}
