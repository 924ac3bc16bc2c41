/*
 * Registers each custom payload with NeoForge when RegisterPayloadHandlersEvent fires. Every
 * registration pairs a payload TYPE with its STREAM_CODEC and a handler wrapped in
 * MainThreadPayloadHandler, so the handler logic runs on the main game thread. Eight
 * client-to-server payloads go to ServerNetworkHandler, except rift edits, which go straight to
 * RiftEditorService. Six server-to-client payloads go to ClientNetworkHandler. All of them share
 * one registrar and one version string.
 */
package com.fenvonex.mxt.network;

import com.fenvonex.mxt.network.payload.AuraStateS2CPayload;
import com.fenvonex.mxt.network.payload.BackSlotSwapC2SPayload;
import com.fenvonex.mxt.network.payload.ChequeActionC2SPayload;
import com.fenvonex.mxt.network.payload.CultivationToggleC2SPayload;
import com.fenvonex.mxt.network.payload.FlightDescendC2SPayload;
import com.fenvonex.mxt.network.payload.FormationStructureS2CPayload;
import com.fenvonex.mxt.network.payload.PlayerTradeActionC2SPayload;
import com.fenvonex.mxt.network.payload.ProfilerSnapshotS2CPayload;
import com.fenvonex.mxt.network.payload.ProfilerSubscriptionC2SPayload;
import com.fenvonex.mxt.network.payload.RiftEditC2SPayload;
import com.fenvonex.mxt.network.payload.RiftEditorS2CPayload;
import com.fenvonex.mxt.network.payload.RiftSyncS2CPayload;
import com.fenvonex.mxt.network.payload.SpiritCraftingStateS2CPayload;
import com.fenvonex.mxt.network.payload.StationTradeC2SPayload;
import com.fenvonex.mxt.runtime.rift.RiftEditorService;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.MainThreadPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers every custom payload on the single "3" protocol version. */
@EventBusSubscriber
public final class NetworkManager {
    /**
     * The string "3" is the version that both sides must share for these payloads during
     * connection negotiation. Changing how any payload is encoded on the wire calls for a new
     * value here.
     */
    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The result of the chained calls is kept in registrar and reused for the client-bound
        // registrations below, so every payload ends up under the same version. Only
        // RiftEditC2SPayload goes to RiftEditorService instead of ServerNetworkHandler. Each
        // lambda only forwards the payload and context to the matching static method.
        PayloadRegistrar registrar = event.registrar("3")
                .playToServer(RiftEditC2SPayload.TYPE, RiftEditC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> RiftEditorService.handle(payload, context)))
                .playToServer(ProfilerSubscriptionC2SPayload.TYPE, ProfilerSubscriptionC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ServerNetworkHandler.onProfilerSubscription(payload, context)))
                .playToServer(ChequeActionC2SPayload.TYPE, ChequeActionC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ServerNetworkHandler.onChequeAction(payload, context)))
                .playToServer(StationTradeC2SPayload.TYPE, StationTradeC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ServerNetworkHandler.onStationTrade(payload, context)))
                .playToServer(PlayerTradeActionC2SPayload.TYPE, PlayerTradeActionC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ServerNetworkHandler.onPlayerTradeAction(payload, context)))
                .playToServer(BackSlotSwapC2SPayload.TYPE, BackSlotSwapC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ServerNetworkHandler.onBackSlotSwap(payload, context)))
                .playToServer(CultivationToggleC2SPayload.TYPE, CultivationToggleC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ServerNetworkHandler.onCultivationToggle(payload, context)))
                .playToServer(FlightDescendC2SPayload.TYPE, FlightDescendC2SPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ServerNetworkHandler.onFlightDescend(payload, context)));
        // The client-bound payloads are registered in two chains on the same registrar. The split
        // does not change behaviour, and each payload TYPE is still registered exactly once.
        registrar.playToClient(RiftSyncS2CPayload.TYPE, RiftSyncS2CPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ClientNetworkHandler.onRiftSync(payload, context)))
        .playToClient(RiftEditorS2CPayload.TYPE, RiftEditorS2CPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ClientNetworkHandler.onRiftEditor(payload, context)));
        // These four client-bound registrations continue on the same registrar. Their handlers,
        // like the two above, call ClientNetworkHandler, which passes the data on to client state
        // or screens.
        registrar.playToClient(ProfilerSnapshotS2CPayload.TYPE, ProfilerSnapshotS2CPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ClientNetworkHandler.onProfilerSnapshot(payload, context)))
                .playToClient(AuraStateS2CPayload.TYPE, AuraStateS2CPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ClientNetworkHandler.onAuraState(payload, context)))
                .playToClient(SpiritCraftingStateS2CPayload.TYPE, SpiritCraftingStateS2CPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ClientNetworkHandler.onSpiritCraftingState(payload, context)))
                .playToClient(FormationStructureS2CPayload.TYPE, FormationStructureS2CPayload.STREAM_CODEC, new MainThreadPayloadHandler<>((payload, context) -> ClientNetworkHandler.onFormationStructure(payload, context)));
    }

}
