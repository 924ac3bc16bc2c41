/*
 * Keeps a slotless menu's copy of the spirit crafting table's aura rows, synced from server to
 * client. The server instance holds the block entity and, in every broadcastChanges, compares the
 * table's current rows with those it last sent. When they differ it sends a
 * SpiritCraftingStateS2CPayload tagged with the container id. The client instance has no table and
 * stores the rows handed to acceptProgress, which the screen reads through progress each tick.
 * Both sides start with an empty list.
 */
package com.fenvonex.mxt.screen.menu;

import com.fenvonex.mxt.item.block.entity.SpiritCraftingTableBlockEntity;
import com.fenvonex.mxt.network.payload.SpiritCraftingStateS2CPayload;
import com.fenvonex.mxt.registry.MxtBlocks;
import com.fenvonex.mxt.registry.MxtMenus;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The spirit crafting table's aura rows. The server's menu sends them whenever they change; the
 * client's keeps the last rows received for its screen.
 */
public final class SpiritCraftingMenu extends AbstractContainerMenu {
    private final Player player;
    private final @Nullable SpiritCraftingTableBlockEntity table;
    private final ContainerLevelAccess access;
    /**
     * On the server this is the list last sent; on the client it is the list last received. The
     * screen compares it by reference to decide whether to redraw.
     */
    private List<SpiritCraftingStateS2CPayload.Row> progress = List.of();

    public SpiritCraftingMenu(int containerId, Inventory inventory) {
        // The client-side constructor has no table and NULL access, so its broadcastChanges never
        // sends.
        this(containerId, inventory, null, ContainerLevelAccess.NULL);
    }

    public SpiritCraftingMenu(int containerId, Inventory inventory, @Nullable SpiritCraftingTableBlockEntity table, ContainerLevelAccess access) {
        super(MxtMenus.SPIRIT_CRAFTING.get(), containerId);
        this.player = inventory.player;
        this.table = table;
        this.access = access;
    }

    public List<SpiritCraftingStateS2CPayload.Row> progress() {
        return this.progress;
    }

    /** Client: the rows the server sent for this menu. */
    public void acceptProgress(List<SpiritCraftingStateS2CPayload.Row> rows) {
        // Stored as an unmodifiable list, so later changes by the caller to the list it passed do
        // not show up in the screen.
        this.progress = List.copyOf(rows);
    }

    @Override
    public void broadcastChanges() {
        super.broadcastChanges();
        // Only a server menu with a table sends; the pattern also binds the player as the
        // ServerPlayer the payload goes to.
        if (this.table == null || !(this.player instanceof ServerPlayer viewer)) return;
        List<SpiritCraftingStateS2CPayload.Row> rows = this.table.rows();
        // Rows are compared by content, so an unchanged table sends nothing on later ticks; a
        // table whose rows start empty equals the initial empty list and sends nothing at first.
        if (rows.equals(this.progress)) return;
        this.progress = rows;
        // The container id lets the client apply the rows to the matching open menu.
        PacketDistributor.sendToPlayer(viewer, new SpiritCraftingStateS2CPayload(this.containerId, rows));
    }

    /** The menu has no slots to move between. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.access, player, MxtBlocks.SPIRIT_CRAFTING_TABLE.get());
    }
}
