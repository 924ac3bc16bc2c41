package com.fenvonex.mxt.item;

import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.registry.MxtItems;
import com.fenvonex.saturn.runtime.hold.ItemUseCycles;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Readable item whose text and {@link #readTime read time} are stored per stack.
 * <p>
 * Sneaking or a non-positive read time reads the slip at once; otherwise the use is held and
 * {@link JadeSlipReading} reads the slip when the hold finishes.
 */
public final class JadeSlipItem extends Item {
    public static final int DEFAULT_READ_TIME = 40;

    public JadeSlipItem(Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull InteractionResult use(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand usedHand) {
        ItemStack stack = player.getItemInHand(usedHand);
        // Sneaking reads immediately; a non-positive read time skips the hold.
        if (player.isShiftKeyDown() || readTime(stack) <= 0)
            return read(player, stack);
        // A hold starts only when a use cycle is already active or the stack is consumable.
        // Otherwise the slip is read at once.
        if (ItemUseCycles.current(player) != null || stack.has(DataComponents.CONSUMABLE))
            return super.use(level, player, usedHand);
        return read(player, stack);
    }

    /** Read ticks for {@code stack}, defaulting to {@link #DEFAULT_READ_TIME}. */
    public static int readTime(ItemStack stack) {
        // A stored value of zero or below is kept as is, which makes use() read immediately.
        return stack.getOrDefault(MxtDataComponents.JADE_SLIP_READING, DEFAULT_READ_TIME);
    }

    /** Emits the text to the reader's chat. Shared by the quick path and the completed hold. */
    public static InteractionResult read(Player player, ItemStack stack) {
        if (player instanceof ServerPlayer serverPlayer) {
            // A slip without stored text shows the blank message. The message goes to chat, not
            // the action bar.
            serverPlayer.sendSystemMessage(stack.getOrDefault(
                    MxtDataComponents.STORED_TEXT,
                    Component.translatable("item.mxt.jade_slip.blank")
            ));
            return InteractionResult.SUCCESS_SERVER;
        }
        // The client only reports success, so the text is sent once, from the server.
        return InteractionResult.SUCCESS;
    }

    /** A slip carrying {@code content}. */
    public static ItemStack create(Component content) {
        // No read time is set here, so the slip waits the default 40 ticks.
        ItemStack stack = MxtItems.JADE_SLIP.toStack();
        stack.set(MxtDataComponents.STORED_TEXT, content);
        return stack;
    }
}
