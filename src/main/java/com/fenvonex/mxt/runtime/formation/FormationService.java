/*
 * Keeps the level's active formations in the FORMATION_WORLD attachment, keyed by controller
 * position. activate checks occupancy, structure, land claims and activation cost before storing
 * an instance and running its start actions. The level tick runs each formation's actions and, on
 * period ticks, rechecks the structure and charges maintenance, taking down those that fail or
 * whose definition is gone. deactivate removes the instance before its inactivate actions and
 * entity release run.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.mxt.attachment.FormationWorldAttachment;
import com.fenvonex.mxt.compat.ftb.FtbChunksCompat;
import com.fenvonex.mxt.data.cost.context.AuraCostContexts;
import com.fenvonex.mxt.data.cost.context.CostSources;
import com.fenvonex.mxt.data.formation.Formation;
import com.fenvonex.mxt.data.formation.FormationIntervals;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.mxt.runtime.MxtProfilerSources;
import com.fenvonex.mxt.runtime.resulting.MessageFailure;
import com.fenvonex.mxt.runtime.resulting.failures.FormationWorldFailure;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.profiling.ProfilerScope;
import com.fenvonex.saturn.profiling.ServerProfiling;
import com.fenvonex.saturn.runtime.resulting.Failure;
import com.fenvonex.saturn.runtime.resulting.Result;
import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Raises and takes down formations at their controllers and runs the active ones every tick.
 * Costs settle from the aura pool at the controller; each period the structure must still stand
 * and the maintenance be paid, or the formation goes down.
 */
@EventBusSubscriber
public final class FormationService {
    private FormationService() {
    }

    /**
     * The returned map is shared and changed in place by activate, deactivate and the tick.
     */
    public static FormationWorldAttachment world(ServerLevel level) {
        return level.getData(MxtAttachments.FORMATION_WORLD);
    }

    public static Result<FormationInstance> activate(ServerLevel level, BlockPos controller, Holder.Reference<Formation> formation, @Nullable ServerPlayer owner) {
        Formation definition = formation.value();
        // Every check comes before payment, so a refused activation never charges its cost.
        if (world(level).formations().containsKey(controller)) return Result.failure(FormationWorldFailure.OCCUPIED);
        if (!definition.standsAt(level, controller)) return Result.failure(FormationWorldFailure.INVALID_STRUCTURE);
        // With claims on, a player raises formations only on land their team holds.
        if (owner != null && FtbChunksCompat.claimsProtect()) {
            // A null owner skips the claim checks entirely; an unclaimed chunk and a chunk the
            // owner may not edit fail with distinct reasons.
            if (!FtbChunksCompat.chunkClaimed(level, controller)) return Result.failure(FormationWorldFailure.NOT_CLAIMED);
            if (!FtbChunksCompat.mayEdit(level, controller, owner.getUUID())) return Result.failure(FormationWorldFailure.FOREIGN_CLAIM);
        }
        // Paid from the controller's aura pool, with the owner as payer, or with no payer when the
        // owner is null.
        Failure unpaid = pay(level, controller, definition.activationCosts(), owner, CostSources.FORMATION_ACTIVATION);
        // Classed as a failed activation, told with the cost's own reason.
        if (unpaid != null) return Result.failure(new MessageFailure(FormationWorldFailure.ACTIVATION_FAILED, unpaid.message()));
        // A null owner stores an empty owner list, so such a formation has no primary owner to
        // charge maintenance to.
        FormationInstance instance = new FormationInstance(formation.key().identifier(), definition.radius(),
                new FormationOwners(owner == null ? List.of() : List.of(owner.getUUID())), level.getGameTime());
        // Stored before the start actions run, so the map already holds this controller while they
        // execute.
        world(level).formations().put(controller, instance);
        FormationActionRunner.start(level, controller, instance, definition);
        return Result.success(instance);
    }

    /** Takes down the formation at the controller, running its inactivate actions; null when none stands there. */
    public static @Nullable FormationInstance deactivate(ServerLevel level, BlockPos controller) {
        // Removed first, so this controller no longer counts as covering the entities it releases.
        FormationInstance instance = world(level).formations().remove(controller);
        if (instance == null) return null;
        // A definition missing after a reload skips the inactivate actions, but tracked entities
        // are still released with a null definition.
        Formation definition = definition(level, instance);
        if (definition != null) FormationActionRunner.inactivate(definition, FormationActionContext.array(level, controller, instance));
        FormationEntityActions.releaseTracked(level, controller, instance, definition);
        return instance;
    }

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<BlockPos, FormationInstance> formations = world(level).formations();
        // Returning on an empty map avoids opening a profiler scope on levels with no formations.
        if (formations.isEmpty()) return;
        // Computed once per tick, so every formation in the level is checked on the same period
        // ticks.
        boolean period = FormationIntervals.periodDue(level.getGameTime());
        try (ProfilerScope ignored = ServerProfiling.scope(MxtProfilerSources.FORMATION)) {
            // A copy: actions and take-downs may change the map.
            for (Map.Entry<BlockPos, FormationInstance> entry : List.copyOf(formations.entrySet())) {
                BlockPos controller = entry.getKey();
                FormationInstance instance = entry.getValue();
                // A definition gone with a datapack reload takes its formations down.
                Formation definition = definition(level, instance);
                // Off-period ticks only run actions; on a period tick a formation that fails
                // upheld is taken down instead of being ticked.
                if (definition == null || period && !upheld(level, controller, instance, definition)) deactivate(level, controller);
                else FormationActionRunner.tick(level, controller, instance, definition);
            }
        }
    }

    /** The presence memory goes with the level; its formations stay saved in it. */
    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Only the presence memory is cleared; no entity is released and no inactivate action runs
        // on unload.
        if (event.getLevel() instanceof ServerLevel level)
            for (BlockPos controller : world(level).formations().keySet()) FormationEntityActions.forget(level, controller);
    }

    /**
     * The structure is checked before paying, so a broken structure ends the formation without
     * charging maintenance.
     */
    private static boolean upheld(ServerLevel level, BlockPos controller, FormationInstance instance, Formation definition) {
        try (ProfilerScope ignored = ServerProfiling.scope(MxtProfilerSources.FORMATION_STRUCTURE)) {
            if (!definition.standsAt(level, controller)) return false;
        }
        // The primary owner pays only when it is a loaded living entity; otherwise maintenance is
        // charged with no payer.
        LivingEntity owner = instance.owners().primary().map(level::getEntity).orElse(null) instanceof LivingEntity living ? living : null;
        return pay(level, controller, definition.maintenanceCosts(), owner, CostSources.FORMATION_MAINTENANCE) == null;
    }

    private static @Nullable Formation definition(ServerLevel level, FormationInstance instance) {
        return MxtDatapackRegistries.get(level.registryAccess(), MxtResourceKeys.FORMATION, instance.formation()).orElse(null);
    }

    private static @Nullable Failure pay(ServerLevel level, BlockPos controller, List<Cost> costs, @Nullable LivingEntity payer, String origin) {
        // No costs means success without building a context; a null return always means paid.
        if (costs.isEmpty()) return null;
        // Formulas evaluate against the payer when there is one, otherwise against the level.
        FormulaContext formula = payer == null ? FormulaContext.of(level) : FormulaContext.of(payer);
        return Cost.pay(costs, AuraCostContexts.pool(payer, level, controller, formula, origin)).getFailure().orElse(null);
    }
}
