// Stand-in for the framework's AbilityGrantService: recalculates an entity's granted abilities from the registered grant kinds.
package com.fenvonex.saturn.runtime.ability;



import net.minecraft.world.entity.LivingEntity;

public final class AbilityGrantService {
    private AbilityGrantService() {
    }

    /** Makes each grant kind hold what it gives now; rebuilds the trigger subscriptions when anything changed. */
    public static void recalculate(LivingEntity entity) {
    }
}
