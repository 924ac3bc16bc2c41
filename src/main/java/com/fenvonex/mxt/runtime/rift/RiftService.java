/*
 * Saves, reads and removes rifts for one level. Rift data lives in RiftStorage, while the live
 * index, location map and expiry dispatcher live in the level's rift-world attachment. save checks
 * and normalizes a template, writes it, arms its expiry and reports the change to RiftTracking.
 * remove undoes each of those steps for one id. schedule links the two by arming a removal
 * callback on the expiry dispatcher, and all times are game ticks.
 */
package com.fenvonex.mxt.runtime.rift;

import com.fenvonex.mxt.attachment.RiftWorldAttachment;
import com.fenvonex.mxt.data.rift.RiftDestination;
import com.fenvonex.mxt.data.rift.RiftPlacement;
import com.fenvonex.mxt.data.rift.RiftTemplate;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.runtime.resulting.failures.RiftFailure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.dispatcher.TickDispatcher;
import com.fenvonex.saturn.util.dispatcher.TickInterval;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/** The rift store: its clock, reads and writes through RiftStorage, removal and expiry. */
public final class RiftService {
    /** How many rifts may reach into one 16-block section. */
    public static final int SECTION_LIMIT = 8;

    private RiftService() {
    }

    /** Game time: one step per level tick, as the contact sweep and the expiry expect. */
    public static long now(ServerLevel level) {
        return level.getGameTime();
    }

    public static @Nullable RiftRecord get(ServerLevel level, UUID id) {
        // Null means no record was found for the id.
        return RiftStorage.read(level, id);
    }

    public static RiftWorldAttachment world(ServerLevel level) {
        // getData creates the attachment when it is missing, unlike the getExistingData look-up
        // the editor uses.
        return level.getData(MxtAttachments.RIFT_WORLD);
    }

    /**
     * Saves a template as a new rift (old null) or over old. The destination gets this level's
     * dimension where it names none, since the sync needs one. An edit keeps the expiry while the
     * duration stays the same; renew starts it again.
     */
    public static Result<RiftRecord> save(ServerLevel level, @Nullable RiftRecord old, RiftTemplate template, Optional<UUID> owner, boolean renew) {
        // An invalid placement becomes null, and a shape that cannot be triangulated leaves
        // triangles empty. Either one fails the save.
        RiftPlacement placement = template.placement().normalized().result().orElse(null);
        Optional<List<RiftGeometry.Triangle>> triangles = RiftGeometry.triangulate(template.shape()).result();
        // Entry-relative templates belong to a layout and have no place of their own.
        if (placement == null || triangles.isEmpty() || template.relativeToEntry()) return Result.failure(RiftFailure.INVALID_TEMPLATE);
        RiftDestination destination = template.destination().resolve(level.dimension().identifier());
        // A position destination must name a loaded server level; orElseThrow relies on resolve
        // having filled the dimension in.
        if (destination instanceof RiftDestination.Position position
                && level.getServer().getLevel(ResourceKey.create(Registries.DIMENSION, position.dimension().orElseThrow())) == null)
            return Result.failure(RiftFailure.MISSING_DIMENSION);
        // The stored copy uses the normalized placement and the resolved destination, and is never
        // entry-relative.
        RiftTemplate data = new RiftTemplate(template.key(), placement, false, template.shape(), destination,
                template.appearance(), template.durationTicks(), template.enabled());
        RiftGeometry.Mesh mesh = RiftGeometry.mesh(data.shape(), placement, triangles.get());
        AABB bounds = mesh.bounds();
        // The mesh's box must lie between the level's minimum Y and one above its maximum Y, and
        // inside the world border.
        if (bounds.minY < level.getMinY() || bounds.maxY > level.getMaxY() + 1 || !level.getWorldBorder().isWithinBounds(bounds))
            return Result.failure(RiftFailure.OUTSIDE_WORLD);
        // The section budget is checked against SECTION_LIMIT (8). The old rift's id is passed
        // when editing, and null for a new rift.
        if (!world(level).runtime().fits(old == null ? null : old.id(), mesh, SECTION_LIMIT)) return Result.failure(RiftFailure.BUDGET);
        // -1 means no expiry; schedule cancels any timer for a negative value.
        long expiresAt = -1L;
        // Example: editing a 600-tick rift that keeps 600 keeps the old expiry. Changing it to
        // 1200 at tick 5000 sets 6200, and a duration of 0 or less gives -1.
        if (old != null && !renew && old.data().durationTicks() == data.durationTicks()) expiresAt = old.expiresAt();
        else if (data.durationTicks() > 0) {
            try {
                // addExact turns an overflow into DURATION_OVERFLOW instead of a wrapped, negative
                // expiry.
                expiresAt = Math.addExact(now(level), data.durationTicks());
            } catch (ArithmeticException overflow) {
                return Result.failure(RiftFailure.DURATION_OVERFLOW);
            }
        }
        // A realm binding only stays while the rift still leads to the same place.
        RiftRecord record = old == null
                ? new RiftRecord(UUID.randomUUID(), 0L, data, expiresAt, owner, Optional.empty(), -1, Optional.empty())
                : old.edit(data, expiresAt, data.destination().equals(old.data().destination()));
        // Storage is written first, then the expiry is armed from a location built from the new
        // record and mesh, then the change is announced.
        RiftStorage.write(level, record, mesh);
        schedule(level, RiftLocation.of(record, mesh));
        RiftTracking.changed(level, record.id());
        return Result.success(record);
    }

    /** Safe to re-enter: a second call for the same id finds no location and stops. */
    public static void remove(ServerLevel level, UUID id) {
        RiftWorldAttachment world = world(level);
        RiftLocation location = world.location(id);
        if (location == null) return;
        // The order is: the index entry, the timer, the stored data in the loaded chunk, any
        // travel in progress, then tracking. Cancelling the timer also covers a removal started by
        // the editor instead of by expiry.
        world.remove(id);
        world.runtime().expiry.cancel(id);
        RiftStorage.eraseLoaded(level, location.chunk(), id);
        RiftTravelService.cancel(level, id);
        RiftTracking.changed(level, id);
    }

    /**
     * Removes the rift at its expiry tick. The dispatcher starts its clock at 0, so it is moved to
     * now first and the delay counts from there.
     */
    public static void schedule(ServerLevel level, RiftLocation location) {
        TickDispatcher<UUID> expiry = world(level).runtime().expiry;
        UUID id = location.id();
        // A negative expiry means the rift lasts until removed, so any earlier timer is cancelled.
        if (location.expiresAt() < 0) {
            expiry.cancel(id);
            return;
        }
        expiry.advanceTo(now(level));
        // Example: expiry 1600 at now 1000 gives a delay of 600. An expiry already past is clamped
        // to 1.
        long delay = Math.max(1L, location.expiresAt() - now(level));
        // The interval is capped at Integer.MAX_VALUE for the int constructor, while reschedule
        // gets the uncapped long delay.
        expiry.schedule(id, new TickInterval((int) Math.min(Integer.MAX_VALUE, delay)), () -> remove(level, id));
        expiry.reschedule(id, delay);
    }
}
