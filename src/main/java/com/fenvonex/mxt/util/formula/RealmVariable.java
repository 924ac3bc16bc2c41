/*
 * Supplies unprefixed formula variables describing the caster's cultivation under the aura tied to
 * the context's resource: realm rank, minor stage, or cultivation progress.
 */
package com.fenvonex.mxt.util.formula;

import com.fenvonex.mxt.attachment.CultivationAttachment;
import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.cultivation.CultivationRanks;
import com.fenvonex.mxt.runtime.cultivation.CultivationService;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public final class RealmVariable implements FormulaVariable {
    private static final Set<String> NAMES = Set.of("realm", "realm_rank", "level", "absorbed_aura", "cultivation_progress", "minor_stage");

    public Set<String> names() {
        return NAMES;
    }

    @Override
    public double value(String key, String suffix, FormulaContext context) {
        // Any suffix makes the value NaN, as do a missing resource and a caster that is not a
        // living entity.
        if (!suffix.isEmpty()) return Double.NaN;
        Holder<Resource> resource = context.resource();
        if (resource == null || !(context.caster() instanceof LivingEntity living)) return Double.NaN;
        CultivationAttachment cultivation = living.getData(MxtAttachments.CULTIVATION);
        Holder<Aura> auraHolder = RegistryCaches.RESOURCE_AURA.get(resource).orElse(null);
        if (key.equals("minor_stage"))
            return auraHolder == null ? Double.NaN : CultivationService.minorStage(auraHolder, cultivation, context);
        // rank is -1 when the resource maps to no aura; otherwise it is whatever realmRank
        // computes.
        int rank = auraHolder == null ? -1 : CultivationRanks.realmRank(cultivation, auraHolder);
        if (key.equals("absorbed_aura") || key.equals("cultivation_progress"))
            return rank < 0 ? 0d : cultivation.cultivationProgress(auraHolder);
        // realm, realm_rank, level and any other key land here, clamped at zero; for example, rank
        // -1 gives 0.
        return Math.max(0, rank);
    }
}
