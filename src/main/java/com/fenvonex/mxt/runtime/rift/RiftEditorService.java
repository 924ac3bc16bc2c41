/*
 * Keeps editor sessions in a static map keyed by a random token, and answers each screen action
 * with a packet carrying that token, the session's dimension, an action, an optional record and a
 * text body. open starts a session, handle runs every later screen action and refreshes the
 * heartbeat time, tick ends stale sessions, and clear empties the map. A session works either on a
 * stored rift through RiftService or, in item mode, on the template component of the held stack.
 * Every packet from the screen must carry a known token owned by the sending player.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.data.rift.RiftAppearance;
import com.fenvonex.mxt.data.rift.RiftDestination;
import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftShape;
import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.fenvonex.mxt.network.payload.RiftEditC2SPayload;
import com.fenvonex.mxt.network.payload.RiftEditorS2CPayload;
import com.fenvonex.mxt.network.payload.RiftEditorS2CPayload.EditorAction;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtDataComponents;
import com.fenvonex.mxt.runtime.resulting.failures.RiftFailure;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * The server side of the rift editor: one session per open screen, known by the token the screen
 * sends back. A session edits a stored rift (none yet for a new draft, which Apply creates) or the
 * template on the item in the player's main hand.
 */
public final class RiftEditorService {
    /** The screen sends a heartbeat every 100 ticks; three missed ones end the session. */
    private static final long TIMEOUT = 300L;
    /**
     * Length in blocks of the look ray used to find the rift the player is facing.
     */
    private static final double REACH = 64.0;
    /**
     * All levels share this map. tick filters it by level, and open drops a player's older
     * sessions, so each player has at most one.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private RiftEditorService() {
    }

    /** Opens on the held item's template, else on the rift looked at, else on a new draft in front of the player. */
    public static void open(ServerPlayer player) {
        ServerLevel level = player.level();
        // An older screen's token stops working here, so handle ignores that screen's later
        // packets.
        SESSIONS.values().removeIf(session -> session.player.equals(player.getUUID()));
        RiftTemplate held = held(player);
        // The looked-at rift is searched only when the hand holds no template, so item mode always
        // wins.
        RiftRecord record = held == null ? lookedAt(player) : null;
        // seen starts at now, so the timeout counts from the moment the editor opens.
        Session session = new Session(UUID.randomUUID(), player.getUUID(), level, record == null ? null : record.id(), held, RiftService.now(level));
        SESSIONS.put(session.token, session);
        // The OPEN body holds the draft's JSON when nothing was looked at. It is empty when the
        // record itself is sent along.
        if (held != null) send(player, session, EditorAction.OPEN_ITEM, null, json(held));
        else send(player, session, EditorAction.OPEN, record, record == null ? json(draft(player)) : "");
    }

    private static @Nullable RiftRecord lookedAt(ServerPlayer player) {
        ServerLevel level = player.level();
        var world = level.getExistingData(MxtAttachments.RIFT_WORLD).orElse(null);
        if (world == null) return null;
        // The ray runs REACH (64) blocks along the look vector from the eye.
        Vec3 eye = player.getEyePosition(), reach = player.getLookAngle().scale(REACH);
        // A tiny box swept along the view finds the first rift surface it meets.
        AABB ray = new AABB(eye, eye).inflate(0.01);
        UUID best = null;
        double nearest = Double.POSITIVE_INFINITY;
        // Only rifts whose index entries overlap the swept volume are tested. minmax joins the
        // start box and the moved end box into one box.
        for (UUID id : world.runtime().query(ray.minmax(ray.move(reach)))) {
            RiftGeometry.Mesh mesh = world.runtime().mesh(id);
            // A missing mesh gives NaN, and NaN < nearest is always false, so that id is never
            // picked. Among the rest, the smallest contact value wins.
            double at = mesh == null ? Double.NaN : mesh.contact(ray, reach);
            if (at < nearest) {
                nearest = at;
                best = id;
            }
        }
        // The winner is read back through RiftService, so the result can still be null if storage
        // holds no record for that id.
        return best == null ? null : RiftService.get(level, best);
    }

    /** An upright rift two blocks ahead, facing the player, leading back to where the player stands. */
    private static RiftTemplate draft(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // A look straight up or down has almost no horizontal part (squared length under 1e-6). In
        // that case the direction falls back to +Z instead of normalizing a near-zero vector.
        Vec3 ahead = new Vec3(look.x, 0, look.z).lengthSqr() < 1.0e-6 ? new Vec3(0, 0, 1) : new Vec3(look.x, 0, look.z).normalize();
        // The rift faces back toward the player, so its normal is the reverse of the horizontal
        // look. Example: normal (0,0,-1) gives tangent (-1,0,0).
        Vec3 normal = ahead.scale(-1);
        // This tangent makes normal x tangent point up, so the shape's v runs upwards.
        RiftPlacement placement = new RiftPlacement(player.position().add(ahead.scale(2)), normal, new Vec3(normal.z, 0, -normal.x));
        // The destination is the player's current position in this dimension. Duration is 0, which
        // save turns into no expiry.
        return new RiftTemplate("rift", placement, false, RiftShape.DEFAULT, new RiftDestination.Position(Optional.of(player.level().dimension().identifier()),
                player.position(), Optional.empty(), Optional.empty(), true), RiftAppearance.DEFAULT, 0L, true);
    }

    /**
     * Checks run in this order: ownership, then close or lost permission, then the heartbeat
     * stamp, then actions that need no body, then body parsing, then exports, then item mode, then
     * rift edits.
     */
    public static void handle(RiftEditC2SPayload payload, IPayloadContext context) {
        Session session = SESSIONS.get(payload.token());
        // Packets with an unknown token, or from another player, are dropped with no reply.
        if (!(context.player() instanceof ServerPlayer player) || session == null || !session.player.equals(player.getUUID())) return;
        // A close ends the session quietly. A lost permission ends it with a CLOSE, so the screen
        // shuts.
        if (payload.action().equals("close") || !permitted(player, session)) {
            SESSIONS.remove(session.token);
            if (!payload.action().equals("close")) send(player, session, EditorAction.CLOSE, null, "");
            return;
        }
        ServerLevel level = session.level;
        // Any accepted packet counts as a heartbeat, not only the heartbeat action.
        session.seen = RiftService.now(level);
        String action = payload.action();
        if (action.equals("heartbeat")) return;
        if (action.equals("reload")) {
            reload(player, session);
            return;
        }
        if (action.equals("remove")) {
            // Removing needs a stored rift. Item mode answers item_only, and a draft not yet
            // applied answers with the expired message.
            if (session.item != null || session.portal == null) {
                fail(player, session, session.item != null ? "item_only" : RiftFailure.EXPIRED.message().getString());
                return;
            }
            // The session is dropped before the CLOSE goes out, so any answer from the screen
            // finds no token and is ignored.
            SESSIONS.remove(session.token);
            RiftService.remove(level, session.portal);
            send(player, session, EditorAction.CLOSE, null, "");
            return;
        }
        RiftTemplate data;
        try {
            // Bad JSON throws from the parser, and a codec error leaves result() empty so
            // orElseThrow throws. Both land in the same catch.
            data = RiftTemplate.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(payload.body())).result().orElseThrow();
        } catch (RuntimeException invalid) {
            fail(player, session, RiftFailure.INVALID_TEMPLATE);
            return;
        }
        // Exports work in either mode and change nothing; they only send text back.
        if (List.of("export_preset", "export_layout", "export_relative", "export_local", "export_world").contains(action)) {
            // Relative and local exports measure from the player's position. The other exports
            // carry no entry point.
            Optional<Vec3> entry = action.equals("export_relative") || action.equals("export_local") ? Optional.of(player.position()) : Optional.empty();
            String body = switch (action) {
                case "export_preset" -> RiftExport.preset(data);
                // world is every loaded rift of the level; the others are the draft alone.
                case "export_world" -> RiftExport.layout(RiftService.world(level).records().stream().map(RiftRecord::data).toList(), entry, Optional.empty());
                case "export_layout", "export_relative" -> RiftExport.layout(List.of(data), entry, Optional.empty());
                // export_local: positions in this dimension leave it out, so the layout fits any realm.
                default -> RiftExport.layout(List.of(data), entry, Optional.of(level.dimension().identifier()));
            };
            // The payload's string codec stops at 32767 characters.
            if (body.length() > 32767) fail(player, session, "export too large");
            else send(player, session, EditorAction.EXPORT, null, body);
            return;
        }
        if (session.item != null) {
            // In item mode the template is written back only when the hand still holds the
            // template the session last saw, compared by equals. Otherwise the reply is
            // item_changed.
            if (!action.equals("submit")) fail(player, session, "item_only");
            else if (!session.item.equals(held(player))) fail(player, session, "item_changed");
            else {
                player.getMainHandItem().set(MxtDataComponents.RIFT_TEMPLATE, data);
                // Storing the new template lets the next submit pass the item_changed check.
                session.item = data;
                send(player, session, EditorAction.ITEM_ACCEPTED, null, json(data));
            }
            return;
        }
        switch (action) {
            case "blueprint" -> {
                ItemStack stack = player.getMainHandItem();
                // A blueprint needs a non-empty main-hand stack to carry the template. It never
                // touches the stored rift.
                if (stack.isEmpty()) fail(player, session, RiftFailure.HOLD_ANCHOR);
                else {
                    stack.set(MxtDataComponents.RIFT_TEMPLATE, data);
                    send(player, session, EditorAction.BLUEPRINT, null, "");
                }
            }
            case "submit", "renew", "copy" -> {
                RiftRecord old = null;
                // submit and renew edit the session's rift when there is one. copy always saves a
                // new rift, and a draft's submit creates one.
                if (!action.equals("copy") && session.portal != null) {
                    old = RiftService.get(level, session.portal);
                    if (old == null) {
                        fail(player, session, RiftFailure.EXPIRED);
                        return;
                    }
                    // The screen sends the revision it last saw. A different stored revision means
                    // the rift changed since then, so the edit is refused instead of overwriting.
                    if (old.revision() != payload.revision()) {
                        fail(player, session, RiftFailure.REVISION_CONFLICT);
                        return;
                    }
                } else if (action.equals("renew")) {
                    // renew needs a stored rift to renew.
                    fail(player, session, RiftFailure.EXPIRED);
                    return;
                }
                Result<RiftRecord> saved = RiftService.save(level, old, data, Optional.of(player.getUUID()), action.equals("renew"));
                RiftRecord record = saved.getData().orElse(null);
                if (record == null) fail(player, session, saved.getFailure().orElseThrow());
                else {
                    // After a draft's first submit, the session points at the new rift, so later
                    // submits edit it.
                    session.portal = record.id();
                    send(player, session, EditorAction.ACCEPTED, record, "");
                }
            }
            default -> fail(player, session, "unknown action " + action);
        }
    }

    private static void reload(ServerPlayer player, Session session) {
        // In item mode, reload re-reads the hand. Any template found there is taken, and a missing
        // one answers item_changed.
        if (session.item != null) {
            RiftTemplate held = held(player);
            if (held == null) fail(player, session, "item_changed");
            else {
                session.item = held;
                send(player, session, EditorAction.ITEM_ACCEPTED, null, json(held));
            }
            return;
        }
        // Both a draft (portal null) and a rift removed in the meantime answer EXPIRED.
        RiftRecord record = session.portal == null ? null : RiftService.get(session.level, session.portal);
        if (record == null) fail(player, session, RiftFailure.EXPIRED);
        else send(player, session, EditorAction.ACCEPTED, record, "");
    }

    /** Ends sessions whose player left, changed dimension, lost the permission or stopped sending heartbeats. */
    public static void tick(ServerLevel level) {
        long now = RiftService.now(level);
        // Only this level's sessions are checked. Example: a session with seen at 1000 and no
        // packet since ends once now passes 1300.
        List<Session> ended = SESSIONS.values().stream().filter(session -> session.level == level).filter(session -> {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(session.player);
            return player == null || !permitted(player, session) || now - session.seen > TIMEOUT;
        }).toList();
        // Removed before CLOSE goes out: the screen answers it with a close of its own at once.
        for (Session session : ended) {
            SESSIONS.remove(session.token);
            // The player is looked up again, because a player who has left gets no CLOSE.
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(session.player);
            if (player != null) send(player, session, EditorAction.CLOSE, null, "");
        }
    }

    public static void clear() {
        SESSIONS.clear();
    }

    private static boolean permitted(ServerPlayer player, Session session) {
        // Requires the player to be still present, in the session's level, and to hold gamemaster
        // command permission. A dimension change therefore ends the session.
        return !player.isRemoved() && player.level() == session.level && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    private static @Nullable RiftTemplate held(ServerPlayer player) {
        // Null when the main-hand stack has no template component. open and reload use this to
        // decide on item mode.
        return player.getMainHandItem().get(MxtDataComponents.RIFT_TEMPLATE.get());
    }

    private static String json(RiftTemplate data) {
        // An encoding error throws through orElseThrow instead of producing any text.
        return RiftTemplate.CODEC.encodeStart(JsonOps.INSTANCE, data).result().orElseThrow().toString();
    }

    private static void fail(ServerPlayer player, Session session, Failure failure) {
        // A failure goes out as its message text, which the screen shows as it is.
        fail(player, session, failure.message().getString());
    }

    /** The screen translates "item_changed" and "item_only" and shows any other body as it is. */
    private static void fail(ServerPlayer player, Session session, String body) {
        send(player, session, EditorAction.ERROR, null, body);
    }

    private static void send(ServerPlayer player, Session session, EditorAction action, @Nullable RiftRecord record, String body) {
        // Every packet carries the token and dimension, so the screen can match a reply to its
        // session.
        PacketDistributor.sendToPlayer(player, new RiftEditorS2CPayload(session.token, session.level.dimension().identifier(), action, Optional.ofNullable(record), body));
    }

    /** portal is null for a draft not yet applied; item is the held template in item mode, else null. */
    private static final class Session {
        /**
         * token is the map key, and player is the owner's id that handle checks.
         */
        final UUID token, player;
        final ServerLevel level;
        /**
         * Set by the first successful submit, or by copy.
         */
        @Nullable UUID portal;
        @Nullable RiftTemplate item;
        /**
         * Game time of the last accepted packet, which tick compares with TIMEOUT.
         */
        long seen;

        Session(UUID token, UUID player, ServerLevel level, @Nullable UUID portal, @Nullable RiftTemplate item, long seen) {
            this.token = token;
            this.player = player;
            this.level = level;
            this.portal = portal;
            this.item = item;
            this.seen = seen;
        }
    }
}
