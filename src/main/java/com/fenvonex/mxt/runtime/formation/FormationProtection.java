/*
 * Answers whether any active formation in the level forbids an entity from placing a block at a
 * position, checking each instance's sphere and then its definition's actions.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.mxt.data.formation.builtin.ProtectionFormationAction;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Protecting formations keep everyone but their owners and allies from placing blocks within their radius. */
public final class FormationProtection {
    private FormationProtection() {
    }

    public static boolean preventsPlacement(ServerLevel level, BlockPos pos, Entity entity) {
        Vec3 at = pos.getCenter();
        for (Map.Entry<BlockPos, FormationInstance> entry : FormationService.world(level).formations().entrySet()) {
            FormationInstance instance = entry.getValue();
            // Only a TRUE identity exempts; an entity whose owners' friend lists are unknown
            // (DEFAULT) is treated like a stranger.
            if (at.distanceToSqr(entry.getKey().getCenter()) > instance.radius() * instance.radius()
                    || instance.owners().identify(level, entity) == TriState.TRUE) continue;
            // A formation whose definition is missing from the registry cannot block; one
            // protecting formation covering the spot is enough to return true.
            if (MxtDatapackRegistries.get(level.registryAccess(), MxtResourceKeys.FORMATION, instance.formation())
                    .filter(definition -> definition.actions().contains(ProtectionFormationAction.INSTANCE)).isPresent()) return true;
        }
        return false;
    }
}
