// Stand-in for Minecraft's ServerPlayerGameMode: how the server carries out what a player does with its hands.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    /** Uses the stack in the hand: NeoForge's right-click event first, then the item; a used-up stack leaves the hand empty. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        if (event.isCanceled()) return event.getCancellationResult();
        InteractionResult result = stack.use(level, player, hand);
        if (player.getItemInHand(hand) == stack && stack.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /** Uses the stack on the hit block: the block's answer to the item, then, for the main hand, to the empty hand. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        // Unlike the game, no RightClickBlock event is posted, sneaking never skips the block, and
        // a result the block passes on never falls back to the item's own useOn.
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        InteractionResult result = state.useItemOn(stack, level, player, hand, hitResult);
        if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) result = state.useWithoutItem(level, player, hitResult);
        return result;
    }
}
