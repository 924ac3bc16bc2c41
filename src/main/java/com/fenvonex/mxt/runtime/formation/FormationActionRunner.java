/*
 * Drives a formation definition's action types against contexts: one for the array at the
 * controller and one per affected living entity within the radius. start and tick rebuild those
 * contexts on every call, and building them also updates FormationEntityActions' memory of present
 * entities, releasing those that left. FormationService calls start after storing an instance,
 * tick every level tick and inactivate on take-down.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.mxt.data.formation.Formation;
import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.mxt.data.formation.FormationIntervals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Runs a definition's actions for the whole array and for each entity it affects, keeping the
// presence memory of FormationEntityActions up to date.
final class FormationActionRunner {
    private FormationActionRunner() {
    }

    /**
     * Only the array context is passed, so inactivate actions never see individual entities; their
     * release happens separately in FormationService.deactivate.
     */
    static void inactivate(Formation definition, FormationActionContext context) {
        for (FormationActionType action : definition.actions()) action.inactivate(context);
    }

    // On activation the array's activate actions run, then each present entity's.
    static void start(ServerLevel level, BlockPos controller, FormationInstance instance, Formation definition) {
        List<FormationActionContext> contexts = contexts(level, controller, instance, definition);
        for (FormationActionContext context : contexts)
            for (FormationActionType action : definition.actions()) action.activate(context);
    }

    // Tick actions run every tick; interval actions on the 10-tick beat, when their own interval
    // is due. Entities gone from the formation since the last tick lose its grant.
    static void tick(ServerLevel level, BlockPos controller, FormationInstance instance, Formation definition) {
        List<FormationActionContext> contexts = contexts(level, controller, instance, definition);
        long time = level.getGameTime();
        boolean beat = FormationIntervals.beatDue(time);
        // Action-major order: each action ticks across every context before the next action runs,
        // and whether its interval is due is decided once per action.
        for (FormationActionType action : definition.actions()) {
            // An action with an interval of zero or less only ever ticks and never runs its
            // interval step.
            boolean due = beat && action.intervalTicks() > 0 && FormationIntervals.due(action.intervalTicks(), time);
            for (FormationActionContext context : contexts) {
                action.tick(context);
                if (due) action.interval(context);
            }
        }
    }

    // The array's context first, then one per affected entity within the radius; the memory is
    // replaced by those entities, and the ones that left are released.
    private static List<FormationActionContext> contexts(ServerLevel level, BlockPos controller, FormationInstance instance, Formation definition) {
        FormationActionContext array = FormationActionContext.array(level, controller, instance);
        List<FormationActionContext> contexts = new ArrayList<>(List.of(array));
        Vec3 center = controller.getCenter();
        double radius = instance.radius();
        Set<UUID> present = new HashSet<>();
        // The query box is a cube around the centre; the squared-distance check below trims it to
        // a sphere of the instance's radius.
        for (Entity entity : level.getEntities(null, new AABB(center, center).inflate(radius))) {
            if (entity.distanceToSqr(center) > radius * radius || !FormationRelations.affects(definition, instance.owners(), level, entity)) continue;
            present.add(entity.getUUID());
            // Entity contexts reuse the array context's carrier, so every action sees the same
            // owners and instance.
            contexts.add(new FormationActionContext(level, array.carrier(), entity));
        }
        // forget hands back the ids remembered from the last pass; those absent now and still
        // loaded go to releaseIfUncovered, while unloaded ones are skipped.
        for (UUID id : FormationEntityActions.forget(level, controller)) {
            Entity left = present.contains(id) ? null : level.getEntities().get(id);
            if (left != null) FormationEntityActions.releaseIfUncovered(level, left, instance.formation(), controller);
        }
        // Stored only after the release pass, so the next call compares against exactly this
        // pass's entities.
        FormationEntityActions.remember(level, controller, present);
        return contexts;
    }
}
