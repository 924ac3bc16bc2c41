/*
 * Wipes a mob's stored per-profile levels and refreshes its granted abilities.
 */
package com.fenvonex.mxt.runtime.creature;

import com.fenvonex.mxt.attachment.CreatureSpiritAttachment;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityGrantService;

import net.minecraft.world.entity.Mob;

public final class CreatureProgressionService {
    private CreatureProgressionService() {
    }

    /**
     * Returns false without touching abilities when the mob has no spirit attachment or no stored
     * levels.
     */
    public static boolean clear(Mob creature) {
        CreatureSpiritAttachment spirit = creature.getExistingData(MxtAttachments.CREATURE_SPIRIT).orElse(null);
        if (spirit == null || spirit.profileLevels().isEmpty())
            return false;
        spirit.profileLevels().clear();
        AbilityGrantService.recalculate(creature);
        return true;
    }
}
