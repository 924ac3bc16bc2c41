/*
 * Declares an aura-handler capability for blocks and one for items under the id mxt:aura_handler,
 * and binds them to two block entities and six items when the capability registration event fires.
 * findBlock and findItem are the lookup entry points. Blocks are queried with an optional side and
 * acting entity. Items are queried with an ItemContext that carries the stack access, level, actor
 * and an identity object for where the stack lives.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.api.AuraHandler;
import com.fenvonex.mxt.runtime.spirit.ItemAuraHandler;
import com.fenvonex.mxt.runtime.world.AuraService;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.PlayerInventoryWrapper;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber
public final class MxtCapabilities {
    private static final Identifier AURA_HANDLER = Identifier.fromNamespaceAndPath("mxt", "aura_handler");
    /**
     * The context type is nullable, so every block provider registered against it must cope with a
     * null context, as the display stand provider does.
     */
    public static final BlockCapability<AuraHandler, @Nullable BlockContext> BLOCK_AURA =
            BlockCapability.create(AURA_HANDLER, AuraHandler.class, BlockContext.class);
    public static final ItemCapability<AuraHandler, ItemContext> ITEM_AURA = ItemCapability.create(AURA_HANDLER, AuraHandler.class, ItemContext.class);

    private MxtCapabilities() {
    }

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        // The crafting table is its own handler and ignores the context.
        event.registerBlockEntity(BLOCK_AURA, MxtBlockEntities.SPIRIT_CRAFTING_TABLE.get(), (blockEntity, context) -> blockEntity);
        // The display stand builds its handler from the acting entity, and passes null when there
        // is no context or the context has no actor.
        event.registerBlockEntity(BLOCK_AURA, MxtBlockEntities.DISPLAY_STAND.get(), (blockEntity, context) -> blockEntity.auraHandler(context == null ? null : context.actor()));
        // ItemAuraHandler::new is the provider, so each lookup on one of these six items
        // constructs a fresh handler from the stack and context.
        event.registerItem(ITEM_AURA, ItemAuraHandler::new, MxtItems.SPIRIT_STONE.get(), MxtItems.MEDIUM_SPIRIT_STONE.get(), MxtItems.HIGH_SPIRIT_STONE.get(), MxtItems.SUPREME_SPIRIT_STONE.get(), MxtItems.TALISMAN.get(), MxtItems.SPIRIT_VESSEL.get());
    }

    /**
     * Returns null without any capability query when AuraService reports no loaded chunk for pos;
     * otherwise returns whatever the lookup yields, which is null when no provider matches.
     */
    public static @Nullable AuraHandler findBlock(ServerLevel level, BlockPos pos, @Nullable Direction side, @Nullable LivingEntity actor) {
        // Shifting right by 4 turns block coordinates into chunk coordinates and floors negatives,
        // so x = 17 gives chunk 1 and x = -1 gives chunk -1.
        var chunk = AuraService.loadedChunk(level, pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) return null;
        var state = chunk.getBlockState(pos);
        // The block entity is fetched only when the state declares one, and IMMEDIATE creates it
        // on the spot if it is missing. Passing state and entity saves getCapability from looking
        // them up again.
        var blockEntity = state.hasBlockEntity() ? chunk.getBlockEntity(pos, LevelChunk.EntityCreationType.IMMEDIATE) : null;
        return level.getCapability(BLOCK_AURA, pos, state, blockEntity, new BlockContext(side, actor));
    }

    public static @Nullable AuraHandler findItem(ItemStack stack, ItemContext context) {
        return stack.getCapability(ITEM_AURA, context);
    }

    public record BlockContext(@Nullable Direction side, @Nullable LivingEntity actor) {
    }

    /**
     * storageIdentity marks where the stack lives: the stack object itself for forStack, or a
     * HandSlot for forHand.
     */
    public record ItemContext(ItemAccess access, Level level, @Nullable LivingEntity actor, Object storageIdentity) {
        public HolderLookup.Provider registries() {
            return this.level.registryAccess();
        }

        /**
         * Wraps a loose stack that has no inventory slot behind it, so the stack object serves as
         * its own identity.
         */
        public static ItemContext forStack(ItemStack stack, LivingEntity actor) {
            return new ItemContext(ItemAccess.forStack(stack), actor.level(), actor, stack);
        }

        public static ItemContext forHand(Player player, InteractionHand hand) {
            // The main hand maps to the selected hotbar slot (0 to 8) and the off hand maps to the
            // fixed offhand index.
            int slot = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : Inventory.SLOT_OFFHAND;
            return new ItemContext(ItemAccess.forHandlerIndexStrict(PlayerInventoryWrapper.of(player), slot), player.level(), player,
                    new HandSlot(player, slot));
        }
    }

    /**
     * Because this is a record, two HandSlots for the same player and slot are equal, so repeated
     * forHand calls on one hand yield equal identities.
     */
    private record HandSlot(net.minecraft.world.entity.player.Player player, int slot) {
    }
}
