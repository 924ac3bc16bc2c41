/*
 * Moves entities through rifts in two steps. tryEnter picks the destination, holds a chunk ticket
 * on it and queues a travel under the entity's level. tick, run per level, asks RiftLanding for a
 * spot that touches no rift until one is found, until a failure other than an unloaded chunk comes
 * back, or until the deadline passes. Every finished or abandoned travel goes through drop, which
 * closes its ticket. An outward trip stores where the entity stood, which a later return rift
 * reads and the return erases; cancel, unload and clear drop travels as rifts, levels or the whole
 * server go away.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.attachment.RiftWorldAttachment;
import com.fenvonex.mxt.data.rift.RiftDestination;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.resulting.failures.RiftFailure;
import com.fenvonex.mxt.runtime.resulting.failures.SecretRealmFailure;
import com.fenvonex.mxt.runtime.world.TravelDiagnostics;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Carries entities through rifts. Entering holds a ticket on the target until each travel tick
 * has found the landing or given up; a return rift leads back to where the entity last left
 * through a position rift.
 */
public final class RiftTravelService {
    /** Ticks a travel may wait for its landing's chunks before it is given up. */
    private static final long PATIENCE = 40L;
    /**
     * Pending travels per source level, with levels compared by identity. Each inner map is keyed
     * by entity UUID and keeps insertion order, so travels are tried in the order they entered.
     */
    private static final Map<ServerLevel, Map<UUID, Travel>> PENDING = new IdentityHashMap<>();
    /**
     * Where each entity last stood before an outward trip, shared across all levels; keyed by UUID
     * so the entry still applies after the teleport.
     */
    private static final Map<UUID, Origin> ORIGINS = new HashMap<>();

    private RiftTravelService() {
    }

    public static void tryEnter(ServerLevel level, RiftRecord record, Entity entity) {
        // An entity already waiting is ignored, so touching the rift again on later ticks queues
        // neither a second trip nor a second ticket.
        Map<UUID, Travel> pending = PENDING.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
        if (pending.containsKey(entity.getUUID())) return;
        Origin origin = ORIGINS.get(entity.getUUID());
        // Position fields left empty fall back to the current dimension and the entity's present
        // rotation; a return reuses the stored origin and always allows a nearby landing.
        Result<Target> target = switch (record.data().destination()) {
            case RiftDestination.Position position -> target(level, position.dimension().orElse(level.dimension().identifier()), position.pos(),
                    position.yaw().orElse(entity.getYRot()), position.pitch().orElse(entity.getXRot()), position.nearby());
            case RiftDestination.Return ignored -> origin == null ? Result.failure(SecretRealmFailure.MISSING_ORIGIN)
                    : target(level, origin.dimension, origin.pos, origin.yaw, origin.pitch, true);
            // Secret realms have no runtime in the mod, so no realm ever has a dimension.
            case RiftDestination.Realm ignored -> Result.failure(SecretRealmFailure.MISSING_DIMENSION);
        };
        if (target instanceof Result.FailureResult<Target>(Failure failure)) {
            reject(entity, level, entity.position(), "destination", failure);
            return;
        }
        Target to = target.getData().orElseThrow();
        // The ticket on the chunk holding the target keeps it loading while the travel waits; it
        // is released only through drop.
        RiftChunkTicket ticket = RiftChunkTicket.acquire(to.level, ChunkPos.containing(BlockPos.containing(to.pos)));
        RiftLanding.loadArea(to.level, entity, to.pos, to.nearby);
        // outward is true only for position rifts. The deadline is 40 ticks out, so a travel
        // entered at tick 100 has deadline 140.
        pending.put(entity.getUUID(), new Travel(entity, record.id(), record.data().destination() instanceof RiftDestination.Position, to, ticket,
                RiftService.now(level) + PATIENCE));
    }

    private static Result<Target> target(ServerLevel level, Identifier dimension, Vec3 pos, float yaw, float pitch, boolean nearby) {
        ServerLevel to = level.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, dimension));
        return to == null ? Result.failure(RiftFailure.MISSING_DIMENSION) : Result.success(new Target(to, pos, yaw, pitch, nearby));
    }

    public static void tick(ServerLevel level) {
        Map<UUID, Travel> pending = PENDING.get(level);
        if (pending == null) return;
        // Iterates over a copy because drop removes entries from this map during the loop.
        for (Travel travel : List.copyOf(pending.values())) {
            Entity entity = travel.entity;
            Target to = travel.target;
            // An entity that is gone, or is already in another level, is dropped silently with no
            // rejection.
            if (entity.isRemoved() || entity.level() != level) {
                drop(pending, travel);
                continue;
            }
            Result<RiftLanding.Inspection> landing = RiftLanding.resolve(to.level, entity, to.pos, to.nearby, pos -> clear(to.level, entity, pos));
            Failure failure = landing.getFailure().orElse(null);
            // Only an unloaded landing chunk is waited on, and only before the deadline: with
            // deadline 140, ticks up to 139 retry and at 140 the same failure is rejected. Any
            // other failure ends the travel at once.
            if (failure == RiftLanding.Reason.LANDING_CHUNK_UNLOADED && RiftService.now(level) < travel.deadline) continue;
            // Dropped before teleporting, so the ticket is freed whatever the teleport does.
            drop(pending, travel);
            if (failure != null) {
                reject(entity, to.level, to.pos, "landing", failure);
                continue;
            }
            // Captured before the teleport, while the entity still stands at the rift it entered.
            Origin origin = new Origin(level.dimension().identifier(), entity.position(), entity.getYRot(), entity.getXRot());
            Vec3 pos = landing.getData().orElseThrow().position();
            // Arrives with zero velocity, facing the target's yaw and pitch.
            Entity moved = entity.teleport(new TeleportTransition(to.level, pos, Vec3.ZERO, to.yaw, to.pitch, TeleportTransition.DO_NOTHING));
            if (moved == null) {
                reject(entity, to.level, pos, "teleport", SecretRealmFailure.TELEPORT_FAILED);
                continue;
            }
            // A travel that is not outward can only be a return, since realm rifts fail before
            // being queued. Erasing the origin makes a second return rift fail with MISSING_ORIGIN
            // until the entity next leaves through a position rift.
            if (travel.outward) ORIGINS.put(moved.getUUID(), origin);
            else ORIGINS.remove(moved.getUUID());
            // The entity stands in no rift until it has stepped out of any it lands beside.
            RiftContactCollector.disarm(moved);
        }
    }

    /** A landing must not touch a rift, or the entity would be sent on again. */
    private static boolean clear(ServerLevel level, Entity entity, Vec3 pos) {
        // A level without the rift attachment has no rifts, so every landing there counts as
        // clear.
        RiftWorldAttachment world = level.getExistingData(MxtAttachments.RIFT_WORLD).orElse(null);
        if (world == null) return true;
        // Shifts the entity's current box by the offset to the candidate spot, so it is tested as
        // if already standing there.
        AABB box = entity.getBoundingBox().move(pos.subtract(entity.position()));
        for (UUID id : world.runtime().query(box)) {
            RiftGeometry.Mesh mesh = world.runtime().mesh(id);
            // A finite contact means the box meets that rift's mesh.
            if (mesh != null && Double.isFinite(mesh.contact(box, Vec3.ZERO))) return false;
        }
        return true;
    }

    private static void reject(Entity entity, ServerLevel target, Vec3 pos, String stage, Failure failure) {
        // Every rejection is logged; players also see the failure message on the action bar.
        TravelDiagnostics.rejected(entity, target, pos, stage, failure.name(), failure.source().id());
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(failure.message(), true);
    }

    private static void drop(Map<UUID, Travel> pending, Travel travel) {
        // Removes the entry only if it still maps to this travel, then closes the ticket; every
        // path that ends a travel passes through here.
        pending.remove(travel.entity.getUUID(), travel);
        travel.ticket.close();
    }

    public static void cancel(ServerLevel level, UUID riftId) {
        Map<UUID, Travel> pending = PENDING.get(level);
        // Drops each travel in this level that was entered through the given rift.
        if (pending != null) for (Travel travel : List.copyOf(pending.values())) if (travel.rift.equals(riftId)) drop(pending, travel);
    }

    /** Drops travels from the level and those headed into it. */
    public static void unload(ServerLevel level) {
        // First drops travels in every level, this one included, whose target is the unloading
        // level, then removes this level's map and closes the tickets still in it.
        for (Map<UUID, Travel> pending : PENDING.values())
            for (Travel travel : List.copyOf(pending.values())) if (travel.target.level == level) drop(pending, travel);
        Map<UUID, Travel> pending = PENDING.remove(level);
        if (pending != null) pending.values().forEach(travel -> travel.ticket.close());
        RiftChunkTicket.unload(level);
    }

    public static void clear() {
        // Closes every ticket before the maps are emptied; origins are forgotten too.
        PENDING.values().forEach(pending -> pending.values().forEach(travel -> travel.ticket.close()));
        PENDING.clear();
        ORIGINS.clear();
        RiftChunkTicket.clear();
    }

    private record Target(ServerLevel level, Vec3 pos, float yaw, float pitch, boolean nearby) {
    }

    private record Origin(Identifier dimension, Vec3 pos, float yaw, float pitch) {
    }

    /**
     * deadline is measured in the source level's time as given by RiftService.now.
     */
    private record Travel(Entity entity, UUID rift, boolean outward, Target target, RiftChunkTicket ticket, long deadline) {
    }
}
