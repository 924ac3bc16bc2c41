/*
 * release() reconciles a source's grants on an entity down to an empty set. It does nothing unless
 * the entity is living, already has an ability holder, and that holder records the source.
 */
package com.fenvonex.mxt.runtime.formation;

import com.fenvonex.saturn.attachment.AbilityAttachment;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.ability.AbilityEventBridge;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

// Drops the ability grants a formation source applied to an entity, rebuilding its trigger
// subscriptions when anything changed.
public final class FormationGrants {
    private FormationGrants() {
    }

    public static void release(Entity entity, Identifier source) {
        if (!(entity instanceof LivingEntity living)) return;
        // getExistingData does not create a holder on entities that never had one.
        AbilityAttachment abilities = living.getExistingData(SaturnAttachments.ABILITY_HOLDER).orElse(null);
        if (abilities == null || !abilities.sources().heldBy(source)) return;
        // Subscriptions are rebuilt only when reconciling reports a change.
        if (abilities.reconcileSource(source, Set.of())) AbilityEventBridge.rebuildTriggerSubscriptions(living);
    }
}
