/*
 * Takes each server-to-client payload registered in NetworkManager and hands its data to the
 * client state holder or screen that owns it. The handlers are package-private and run through
 * MainThreadPayloadHandler wrappers, so each one runs on the client main thread.
 */
package com.fenvonex.mxt.network;

import com.fenvonex.mxt.network.payload.AuraStateS2CPayload;
import com.fenvonex.mxt.network.payload.FormationStructureS2CPayload;
import com.fenvonex.mxt.network.payload.ProfilerSnapshotS2CPayload;
import com.fenvonex.mxt.network.payload.RiftEditorS2CPayload;
import com.fenvonex.mxt.network.payload.RiftSyncS2CPayload;
import com.fenvonex.mxt.network.payload.SpiritCraftingStateS2CPayload;
import com.fenvonex.mxt.render.rift.RiftClientState;
import com.fenvonex.mxt.runtime.world.AuraClientState;
import com.fenvonex.mxt.screen.menu.SpiritCraftingMenu;
import com.fenvonex.mxt.screen.ponder.FormationPonder;
import com.fenvonex.mxt.screen.profiling.ProfilerScreen;
import com.fenvonex.mxt.screen.rift.RiftEditorScreen;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-bound payload handlers. */
public final class ClientNetworkHandler {
    /**
     * Passes the whole payload to RiftClientState, which owns the client copy of the rift data.
     */
    static void onRiftSync(RiftSyncS2CPayload payload, IPayloadContext context) {
        RiftClientState.accept(payload);
    }

    static void onRiftEditor(RiftEditorS2CPayload payload, IPayloadContext context) {
        RiftEditorScreen.receive(payload);
    }

    /**
     * The context is not used beyond reading the receiving player.
     */
    static void onSpiritCraftingState(SpiritCraftingStateS2CPayload payload, IPayloadContext context) {
        // Rows are applied only when the open menu is a SpiritCraftingMenu with the same container
        // id. A packet for a menu that has been closed or replaced is dropped.
        if (context.player().containerMenu instanceof SpiritCraftingMenu menu && menu.containerId == payload.containerId())
            menu.acceptProgress(payload.rows());
    }

    static void onProfilerSnapshot(ProfilerSnapshotS2CPayload payload, IPayloadContext context) {
        ProfilerScreen.receive(payload);
    }

    /**
     * The source, actual and environment values are handed to AuraClientState as separate
     * arguments, not as the payload object.
     */
    static void onAuraState(AuraStateS2CPayload payload, IPayloadContext context) {
        AuraClientState.update(payload.source(), payload.actual(), payload.environment());
    }

    static void onFormationStructure(FormationStructureS2CPayload payload, IPayloadContext context) {
        // Opening the screen goes through the context's work queue instead of being called
        // directly in the handler.
        context.enqueueWork(() -> FormationPonder.open(payload.title(), payload.structure()));
    }
}
