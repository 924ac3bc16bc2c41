// Stand-in for Minecraft's BlockBehaviour: what a block is made of (its properties) and how it answers a player's use.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final boolean hasCollision;
    protected final boolean liquid;

    protected BlockBehaviour(Properties properties) {
        this.hasCollision = properties.hasCollision;
        this.liquid = properties.liquid;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    public static class Properties {
        private boolean hasCollision = true;
        private boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollision() {
            // Minecraft's noCollision also turns off occlusion. This stub has no occlusion and
            // only clears collision.
            this.hasCollision = false;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }
    }
}
