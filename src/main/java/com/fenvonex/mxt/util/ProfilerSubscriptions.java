/*
 * Keeps one profiler-viewing subscription per player UUID on the running server and streams
 * profiler frames to those subscribers. open registers a player under a fresh random token and
 * opens the screen. update, given that token, activates the subscription and renews its lease.
 * Each server tick drops invalid subscriptions and, for active ones, requests an asynchronous
 * snapshot. publish turns the result into a numbered frame, sent as a packet to remote viewers or
 * stored in localView for readLocal. State lives from the server-start event to the server-stopped
 * event.
 */
package com.fenvonex.mxt.util;

import com.fenvonex.mxt.network.payload.ProfilerSnapshotS2CPayload;
import com.fenvonex.mxt.screen.profiling.ProfilerOpenScreenData;
import com.fenvonex.saturn.profiling.ProfilerFrame;
import com.fenvonex.saturn.profiling.ProfilerWindowSnapshot;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.screen.opener.ScreenOpener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

@EventBusSubscriber
public final class ProfilerSubscriptions {
    /**
     * A subscription not renewed through update within LEASE_TICKS (60) ticks fails valid and is
     * dropped.
     */
    public static final int UPDATE_TICKS = 5, HEARTBEAT_TICKS = 20;
    private static final int LEASE_TICKS = HEARTBEAT_TICKS * 3;
    private static volatile @Nullable State current;

    private ProfilerSubscriptions() {
    }

    public static boolean mayView(PermissionSet permissions) {
        return permissions.hasPermission(Permissions.COMMANDS_ADMIN);
    }

    public static boolean local(MinecraftServer server) {
        return !server.isDedicatedServer() && !server.isPublished();
    }

    /**
     * Returns false when no server state exists, when called off the server thread, when the
     * player lacks admin permission, or when this player object is not the one the player list
     * holds for its UUID.
     */
    public static boolean open(ServerPlayer player) {
        var state = current;
        if (state == null || !state.server.isSameThread() || !mayView(player.permissions())
                || state.server.getPlayerList().getPlayer(player.getUUID()) != player) return false;
        // The new token replaces any earlier subscription of the same player. It starts inactive,
        // so no frames flow until update reports it visible.
        var subscription = new Subscription(player, UUID.randomUUID(), local(state.server), state.tick);
        state.subscriptions.put(player.getUUID(), subscription);
        state.localView = null;
        ScreenOpener.open(player, new ProfilerOpenScreenData(subscription.token, subscription.local));
        return true;
    }

    public static void update(ServerPlayer player, UUID token, boolean visible) {
        var state = current;
        if (state == null || !state.server.isSameThread()) return;
        var subscription = state.subscriptions.get(player.getUUID());
        // Messages carrying an old token or coming from a replaced player object are ignored.
        if (subscription == null || subscription.player != player || !subscription.token.equals(token)) return;
        if (!visible || !mayView(player.permissions())) {
            state.remove(subscription);
            return;
        }
        subscription.active = true;
        subscription.renewed = state.tick;
    }

    public static @Nullable ProfilerFrame readLocal(MinecraftServer server, UUID player, UUID token) {
        var state = current;
        // A frame is returned only when the server, player UUID and token all match the last
        // locally published view; otherwise the result is null.
        var view = state != null && state.server == server ? state.localView : null;
        return view != null && view.player.equals(player) && view.token.equals(token) ? view.frame : null;
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerStarting(ServerAboutToStartEvent event) {
        start(event.getServer());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onServerTick(ServerTickEvent.Post event) {
        tick(event.getServer());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onServerStopped(ServerStoppedEvent event) {
        stop(event.getServer());
    }

    static void start(MinecraftServer server) {
        current = new State(server);
    }

    static void stop(MinecraftServer server) {
        var state = current;
        if (state != null && state.server == server) current = null;
    }

    static void changed(MinecraftServer server) {
        var state = current;
        if (state == null || state.server != server) return;
        // Bumping revision makes any snapshot still in flight be discarded, and an empty window is
        // published at once.
        state.revision++;
        state.publish(ProfilerWindowSnapshot.EMPTY);
    }

    static void tick(MinecraftServer server) {
        var state = current;
        if (state == null || state.server != server) return;
        state.tick++;
        if (state.subscriptions.isEmpty()) return;
        // Drop stale subscriptions and reopen those whose local/remote delivery mode no longer matches
        for (var subscription : state.subscriptions.values().toArray(Subscription[]::new))
            if (!state.valid(subscription)) state.remove(subscription);
            else if (subscription.local != local(server)) {
                // A published integrated server is one example of such a mismatch. open then
                // issues a new token and an inactive subscription, so frames pause until update
                // arrives with that token.
                state.remove(subscription);
                open(subscription.player);
            }
        // Local viewers refresh every tick and remote ones every UPDATE_TICKS ticks (tick 5, 10,
        // …). pending keeps at most one snapshot in flight, and nothing is requested unless some
        // subscription is active.
        if ((local(server) || state.tick % UPDATE_TICKS == 0L) && !state.pending
                && state.subscriptions.values().stream().anyMatch(subscription -> subscription.active)) {
            // With profiling off, an empty window is published directly and its frame carries
            // enabled as false.
            if (!ServerProfiling.enabled(server)) state.publish(ProfilerWindowSnapshot.EMPTY);
            else {
                state.pending = true;
                long revision = state.revision;
                // Results from an outdated revision or a replaced state are discarded
                ServerProfiling.snapshot(server).whenComplete((window, error) -> server.execute(() -> {
                    // Runs on the server thread through execute. pending is cleared even when the
                    // result is dropped, so later ticks can request again.
                    state.pending = false;
                    if (current == state && state.revision == revision && error == null) state.publish(window);
                }));
            }
        }
    }

    private static final class State {
        private final MinecraftServer server;
        private final Map<UUID, Subscription> subscriptions = new HashMap<>();
        /**
         * Volatile like current, because readLocal reads it without the server-thread check that
         * open and update make.
         */
        private volatile @Nullable LocalView localView;
        /**
         * tick counts server ticks, sequence numbers frames from 1, and revision counts changed
         * calls.
         */
        private long tick, sequence, revision;
        private boolean pending;

        private State(MinecraftServer server) {
            this.server = server;
        }

        /**
         * To be valid, a subscription must still be the mapped entry, have an unexpired lease,
         * have a connection accepting messages, be the same player object in the list, and keep
         * admin permission.
         */
        private boolean valid(Subscription subscription) {
            return subscriptions.get(subscription.player.getUUID()) == subscription && tick - subscription.renewed < LEASE_TICKS
                    && subscription.player.connection.isAcceptingMessages()
                    && server.getPlayerList().getPlayer(subscription.player.getUUID()) == subscription.player
                    && mayView(subscription.player.permissions());
        }

        private void remove(Subscription subscription) {
            // The two-argument remove leaves a newer subscription for the same UUID in place.
            subscriptions.remove(subscription.player.getUUID(), subscription);
            var view = localView;
            if (view != null && view.token.equals(subscription.token)) localView = null;
        }

        private void publish(ProfilerWindowSnapshot window) {
            // One frame with a single sequence number goes to every recipient, and invalid
            // subscriptions are pruned in the same pass.
            var frame = new ProfilerFrame(++sequence, ServerProfiling.enabled(server), window);
            for (var subscription : subscriptions.values().toArray(Subscription[]::new))
                if (!valid(subscription)) remove(subscription);
                else if (subscription.active) if (subscription.local)
                    localView = new LocalView(subscription.player.getUUID(), subscription.token, frame);
                else PacketDistributor.sendToPlayer(subscription.player,
                        new ProfilerSnapshotS2CPayload(subscription.token, frame));
        }
    }

    private static final class Subscription {
        private final ServerPlayer player;
        private final UUID token;
        private final boolean local;
        /**
         * active turns true on the first visible update; renewed holds the tick of the last open
         * or update.
         */
        private boolean active;
        private long renewed;

        private Subscription(ServerPlayer player, UUID token, boolean local, long tick) {
            this.player = player;
            this.token = token;
            this.local = local;
            this.renewed = tick;
        }
    }

    private record LocalView(UUID player, UUID token, ProfilerFrame frame) {
    }
}
