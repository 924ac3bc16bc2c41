/*
 * Holds the static handlers for client-to-server payloads. Each handler takes the sending player
 * from the context, and most act only when it is a server player. Cheque actions are checked
 * against the menu the player has open. Any failure is shown to the player as an overlay message.
 * The trade and back-slot payloads get the same unavailable message and nothing else.
 */
package com.fenvonex.mxt.network;

import com.fenvonex.mxt.network.payload.BackSlotSwapC2SPayload;
import com.fenvonex.mxt.network.payload.ChequeActionC2SPayload;
import com.fenvonex.mxt.network.payload.CultivationToggleC2SPayload;
import com.fenvonex.mxt.network.payload.FlightDescendC2SPayload;
import com.fenvonex.mxt.network.payload.PlayerTradeActionC2SPayload;
import com.fenvonex.mxt.network.payload.ProfilerSubscriptionC2SPayload;
import com.fenvonex.mxt.network.payload.StationTradeC2SPayload;
import com.fenvonex.mxt.runtime.artifact.FlightService;
import com.fenvonex.mxt.runtime.cultivation.CultivationModeService;
import com.fenvonex.mxt.runtime.resulting.failures.EconomyFailure;
import com.fenvonex.mxt.screen.menu.ChequeTableMenu;
import com.fenvonex.mxt.util.ProfilerSubscriptions;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-bound payload handlers; NetworkManager runs them on the server thread. */
public final class ServerNetworkHandler {
    /**
     * Not instantiable; the class holds only static handlers.
     */
    private ServerNetworkHandler() {
    }

    static void onProfilerSubscription(ProfilerSubscriptionC2SPayload payload, IPayloadContext context) {
        // ProfilerSubscriptions ignores a stale token or player and checks the permission itself.
        if (context.player() instanceof ServerPlayer player) ProfilerSubscriptions.update(player, payload.token(), payload.open());
    }

    static void onCultivationToggle(CultivationToggleC2SPayload payload, IPayloadContext context) {
        // A toggle that cannot start tells the player why, above the hotbar.
        if (context.player() instanceof ServerPlayer player)
            CultivationModeService.toggle(player).getFailure().ifPresent(failure -> player.sendSystemMessage(failure.message(), true));
    }

    static void onFlightDescend(FlightDescendC2SPayload payload, IPayloadContext context) {
        // Passes the context player straight to FlightService.descend, with no check on its type.
        FlightService.descend(context.player());
    }

    /**
     * Both checkIn and checkOut return a result, and a failure in it, if any, is shown to the
     * player above the hotbar.
     */
    static void onChequeAction(ChequeActionC2SPayload payload, IPayloadContext context) {
        // Only the cheque table the player has open, by its container id; a stale action is dropped.
        if (!(context.player() instanceof ServerPlayer player) || !(player.containerMenu instanceof ChequeTableMenu menu)
                || menu.containerId != payload.containerId()) return;
        (payload.checkIn() ? menu.checkIn(player) : menu.checkOut(player)).getFailure()
                .ifPresent(failure -> player.sendSystemMessage(failure.message(), true));
    }

    /** Trading stations, player trades and the back slot are named nowhere in the mod: these are refused. */
    static void onStationTrade(StationTradeC2SPayload payload, IPayloadContext context) {
        refuse(context);
    }

    static void onPlayerTradeAction(PlayerTradeActionC2SPayload payload, IPayloadContext context) {
        refuse(context);
    }

    static void onBackSlotSwap(BackSlotSwapC2SPayload payload, IPayloadContext context) {
        refuse(context);
    }

    /**
     * Sends the unavailable message as an overlay, which is what the true flag selects, and does
     * nothing more; a player that is not a server player gets nothing.
     */
    private static void refuse(IPayloadContext context) {
        if (context.player() instanceof ServerPlayer player) player.sendSystemMessage(EconomyFailure.UNAVAILABLE.message(), true);
    }
}
