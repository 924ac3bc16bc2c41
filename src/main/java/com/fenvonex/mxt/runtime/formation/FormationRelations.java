/*
 * Classifies entities against a formation's target mode and owners.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.mxt.data.formation.Formation;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.TriState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** How an entity stands to a formation. */
public final class FormationRelations {
    private FormationRelations() {
    }

    /** True for a living entity the definition's target names, given the formation's owners. */
    public static boolean affects(Formation definition, FormationOwners owners, ServerLevel level, Entity entity) {
        // Dead or non-living entities are never affected, whatever the target mode.
        if (!(entity instanceof LivingEntity living) || !living.isAlive()) return false;
        return switch (definition.target()) {
            case ALL -> true;
            // ALLIES includes the owners themselves, since identify answers TRUE for them; an
            // unknown friend state counts as not allied.
            case ALLIES -> owners.identify(level, entity) == TriState.TRUE;
            case OWNER -> owners.contains(entity);
        };
    }

    /**
     * Checks the carrier's owner list only, with no friend lookup.
     */
    public static boolean isOwner(FormationCarrier carrier, Entity entity) {
        return carrier.owners().contains(entity);
    }
}
