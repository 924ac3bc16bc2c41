// Stand-in for the framework's AbilityGrantService: recalculates an entity's granted abilities from the registered grant kinds.
package com.fenvonex.saturn.runtime.ability;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.Sources;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public final class AbilityGrantService {
    private static final Map<Sources.Grant, Function<LivingEntity, Collection<Holder<Ability>>>> GRANTS = new LinkedHashMap<>();

    private AbilityGrantService() {
    }

    /** What a kind of grant gives an entity now. */
    public static void register(Sources.Grant grant, Function<LivingEntity, Collection<Holder<Ability>>> abilities) {
        GRANTS.put(grant, abilities);
    }

    /** Makes each grant kind hold what it gives now; rebuilds the trigger subscriptions when anything changed. */
    public static void recalculate(LivingEntity entity) {
        AbilityAttachment attachment = entity.getData(SaturnAttachments.ABILITY_HOLDER);
        boolean changed = false;
        for (var grant : GRANTS.entrySet()) changed |= attachment.reconcileSource(grant.getKey().id(), grant.getValue().apply(entity));
        if (changed) AbilityEventBridge.rebuildTriggerSubscriptions(entity);
    }
}
