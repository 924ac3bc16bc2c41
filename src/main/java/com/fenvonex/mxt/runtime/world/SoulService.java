/*
 * Moves a living entity's soul into a spawned SoulEntity and back, with the link kept in the SOUL
 * attachment on the source entity. transfer spawns and activates, reclaim discards and clears, and
 * expire and clearExpiredRecord end links past the configured lifetime. transfer and reclaim post
 * cancelable Pre and then Post events, and share a per-thread UUID set that makes a nested call
 * for the same entity return false.
 */
package com.fenvonex.mxt.runtime.world;

import com.fenvonex.mxt.attachment.SoulAttachment;
import com.fenvonex.mxt.config.MxtServerConfig;
import com.fenvonex.mxt.entity.SoulEntity;
import com.fenvonex.mxt.event.SoulEvent;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtEntityTypes;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.NeoForge;

public final class SoulService {
    // Entities currently being transferred or reclaimed on this thread, to block re-entrant calls
    private static final ThreadLocal<Set<UUID>> IN_TRANSITION = ThreadLocal.withInitial(HashSet::new);

    private SoulService() {
    }

    public static boolean transfer(Entity entity, String source) {
        if (!(entity instanceof LivingEntity living) || !(entity.level() instanceof ServerLevel level) || entity.isRemoved())
            return false;
        // A second transfer or reclaim of the same entity from inside an event listener fails
        // here; the UUID is removed again in finally.
        var pending = IN_TRANSITION.get();
        if (!pending.add(entity.getUUID())) return false;
        try {
            // Clearing an expired record first lets an old soul be replaced instead of blocking
            // the transfer.
            clearExpiredRecord(entity);
            var soul = entity.getExistingData(MxtAttachments.SOUL).orElseGet(SoulAttachment::new);
            // active and isRemoved are checked again after the Pre event because its listeners may
            // have changed them.
            if (soul.active() || NeoForge.EVENT_BUS.post(new SoulEvent.TransferPre(entity, soul)).isCanceled() || soul.active() || entity.isRemoved())
                return false;
            var manifestation = new SoulEntity(MxtEntityTypes.SOUL.get(), level);
            // Uses the same overworld clock that expired reads.
            long createdAt = level.getServer().overworld().getGameTime();
            manifestation.capture(living, createdAt, source);
            // If the spawn fails, the record is left inactive and no Post event fires.
            if (!level.addFreshEntity(manifestation) || manifestation.isRemoved()) return false;
            soul.activate(entity.getUUID(), createdAt, source, manifestation.getUUID());
            // setData is needed because the attachment may be a new instance from orElseGet that
            // is not yet stored on the entity.
            entity.setData(MxtAttachments.SOUL, soul);
            NeoForge.EVENT_BUS.post(new SoulEvent.TransferPost(entity, soul));
            return true;
        } finally {
            pending.remove(entity.getUUID());
            if (pending.isEmpty()) IN_TRANSITION.remove();
        }
    }

    public static boolean reclaim(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) return false;
        var pending = IN_TRANSITION.get();
        if (!pending.add(entity.getUUID())) return false;
        try {
            clearExpiredRecord(entity);
            var soul = entity.getExistingData(MxtAttachments.SOUL).orElse(null);
            // Only the entity whose UUID string matches the record's origin can reclaim it.
            if (soul == null || !soul.active() || !entity.getUUID().toString().equals(soul.origin()))
                return false;
            var manifestationId = soul.manifestation().orElse(null);
            var manifestation = manifestationId == null ? null : findManifestation(level, entity.getUUID(), manifestationId).orElse(null);
            // A record naming a manifestation that no level holds is refused and stays active; a
            // record with no manifestation id proceeds.
            if (manifestationId != null && manifestation == null) return false;
            if (NeoForge.EVENT_BUS.post(new SoulEvent.ReclaimPre(entity, soul)).isCanceled()) return false;
            if (manifestation != null) manifestation.discard();
            soul.clear();
            NeoForge.EVENT_BUS.post(new SoulEvent.ReclaimPost(entity, soul));
            return true;
        } finally {
            pending.remove(entity.getUUID());
            if (pending.isEmpty()) IN_TRANSITION.remove();
        }
    }

    public static boolean expired(ServerLevel level, long createdAt) {
        int lifetime = MxtServerConfig.INSTANCE.souls.lifetimeTicks.getValue();
        // A lifetime of zero or less disables expiry and a negative createdAt never expires; with
        // lifetime 6000 and createdAt 1000, the record expires once overworld time reaches 7000.
        return lifetime > 0 && createdAt >= 0 && level.getServer().overworld().getGameTime() - createdAt >= lifetime;
    }

    public static void clearExpiredRecord(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        var soul = entity.getExistingData(MxtAttachments.SOUL).orElse(null);
        if (soul == null || !soul.active()) return;
        if (!expired(level, soul.createdAt())) return;
        soul.manifestation().flatMap(id -> findManifestation(level, entity.getUUID(), id))
                .ifPresent(Entity::discard);
        soul.clear();
    }

    public static void expire(SoulEntity manifestation) {
        if (!(manifestation.level() instanceof ServerLevel level)) return;
        manifestation.origin().ifPresent(id -> {
            for (var world : level.getServer().getAllLevels()) {
                var origin = world.getEntity(id);
                if (origin == null) continue;
                // Only the first level holding the origin is used, and its record is cleared only
                // if it still points at this manifestation.
                origin.getExistingData(MxtAttachments.SOUL)
                        .filter(soul -> soul.manifestation().filter(manifestation.getUUID()::equals).isPresent())
                        .ifPresent(SoulAttachment::clear);
                return;
            }
        });
        // The manifestation is discarded even when no origin entity is found.
        manifestation.discard();
    }

    private static Optional<SoulEntity> findManifestation(ServerLevel level, UUID origin, UUID manifestation) {
        for (var world : level.getServer().getAllLevels()) {
            var candidate = world.getEntity(manifestation);
            // A matching UUID is accepted only if it belongs to a SoulEntity whose origin is the
            // given entity.
            if (candidate instanceof SoulEntity ghost && ghost.origin().filter(origin::equals).isPresent())
                return Optional.of(ghost);
        }
        return Optional.empty();
    }
}
