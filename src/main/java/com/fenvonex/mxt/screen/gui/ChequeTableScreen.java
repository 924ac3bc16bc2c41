/*
 * Binds the cheque table page: two clickable elements each send a ChequeActionC2SPayload to the
 * server tagged with this menu's container id, and the title element shows the screen title.
 */
package com.fenvonex.mxt.screen.gui;

import com.fenvonex.mxt.network.payload.ChequeActionC2SPayload;
import com.fenvonex.mxt.screen.aui.AuiContainerScreen;
import com.fenvonex.mxt.screen.menu.ChequeTableMenu;
import com.sighs.apricityui.init.Element;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Both actions carry this menu's container id.
 */
public final class ChequeTableScreen extends AuiContainerScreen<ChequeTableMenu> {
    public ChequeTableScreen(ChequeTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void bindPage() {
        // Only panel is kept, in the inherited field; the two action elements are needed just
        // while their click handlers are wired.
        this.panel = getOrThrow("panel");
        Element checkOut = getOrThrow("check_out");
        Element checkIn = getOrThrow("check_in");
        // The boolean is the only difference between the two payloads: false is sent from
        // check_out, true from check_in.
        click(checkOut, () -> ClientPacketDistributor.sendToServer(new ChequeActionC2SPayload(this.menu.containerId, false)));
        click(checkIn, () -> ClientPacketDistributor.sendToServer(new ChequeActionC2SPayload(this.menu.containerId, true)));
        text(getOrThrow("title"), this.getTitle());
    }
}
