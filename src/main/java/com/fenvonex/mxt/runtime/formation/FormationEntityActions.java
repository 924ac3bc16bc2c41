package com.fenvonex.mxt.runtime.formation;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.fenvonex.mxt.data.formation.Formation;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.MxtSources;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

// Applies and releases formation grants on entities, keeping per-controller memory of
// which entities are present in each dimension.
final class FormationEntityActions {
    /**
     * Maps each dimension to its controllers, and each controller to the UUIDs of entities seen in
     * range. A dimension's entry is dropped once its last controller is forgotten.
     */
    private static final Map<ResourceKey<Level>, SetMultimap<BlockPos, UUID>> PRESENCE = new HashMap<>();

    private FormationEntityActions() {
    }

    // True when another active formation of the same definition (other than `leaving`) covers
    // and affects the entity, so its `formation:<id>` grant must not be released.
    static boolean coveredElsewhere(ServerLevel level, Entity entity, Identifier definition, @Nullable BlockPos leaving) {
        for (Map.Entry<BlockPos, FormationInstance> entry : level.getData(MxtAttachments.FORMATION_WORLD).formations().entrySet()) {
            // When leaving is null nothing is skipped, so every formation still held in the world
            // data counts.
            if (Objects.equals(entry.getKey(), leaving)) continue;
            FormationInstance instance = entry.getValue();
            if (!instance.formation().equals(definition)) continue;
            // Squared distances are compared, so a radius of 8 covers distances up to 64 squared.
            if (entity.distanceToSqr(entry.getKey().getCenter()) > instance.radius() * instance.radius()) continue;
            Optional<Formation> sibling = MxtDatapackRegistries.get(level.registryAccess(), MxtResourceKeys.FORMATION, instance.formation());
            // A sibling whose definition no longer resolves in the registry never counts as
            // covering.
            if (sibling.isPresent() && FormationRelations.affects(sibling.get(), instance.owners(), level, entity)) return true;
        }
        return false;
    }

    // Releases the `formation:<id>` grant only when no other active formation keeps covering the entity.
    static void releaseIfUncovered(ServerLevel level, Entity entity, Identifier definition, @Nullable BlockPos leaving) {
        if (!coveredElsewhere(level, entity, definition, leaving)) FormationGrants.release(entity, MxtSources.formation(definition));
    }

    // Forgets the controller's presence memory and releases the grant of every tracked entity
    // that is still loaded; when `definition` is given, also runs its inactivate actions on them.
    static void releaseTracked(ServerLevel level, BlockPos controller, FormationInstance instance, @Nullable Formation definition) {
        // The memory is cleared first and in full, so unloaded entities are dropped from it
        // without being released.
        Set<UUID> tracked = forget(level, controller);
        if (tracked.isEmpty()) return;
        FormationCarrier carrier = FormationActionContext.carrier(instance, controller);
        for (UUID id : tracked) {
            Entity entity = level.getEntities().get(id);
            if (entity == null) continue;
            // Passing null means this controller also counts as covering if it is still in the
            // world data.
            releaseIfUncovered(level, entity, instance.formation(), null);
            // Inactivate actions run after the grant is released, and only for entities that are
            // still loaded.
            if (definition != null) FormationActionRunner.inactivate(definition, new FormationActionContext(level, carrier, entity));
        }
    }

    /**
     * When present, this is Guava's live view of the controller's entry, so later remember or
     * forget calls show through it.
     */
    static Set<UUID> tracked(ServerLevel level, BlockPos controller) {
        SetMultimap<BlockPos, UUID> tracked = PRESENCE.get(level.dimension());
        Set<UUID> previous = tracked == null ? null : tracked.get(controller);
        return previous == null ? Set.of() : previous;
    }

    static void remember(ServerLevel level, BlockPos controller, Set<UUID> present) {
        // This only adds. Entities that left stay remembered until forget clears the whole
        // controller.
        PRESENCE.computeIfAbsent(level.dimension(), key -> HashMultimap.create()).putAll(controller, present);
    }

    static Set<UUID> forget(ServerLevel level, BlockPos controller) {
        SetMultimap<BlockPos, UUID> tracked = PRESENCE.get(level.dimension());
        if (tracked == null) return Set.of();
        // The removed values no longer track the multimap, so callers may iterate them while
        // memory changes.
        Set<UUID> previous = tracked.removeAll(controller);
        // Empty dimension maps are dropped so PRESENCE holds only dimensions with tracked
        // controllers.
        if (tracked.isEmpty()) PRESENCE.remove(level.dimension());
        return previous;
    }
}
