package com.fenvonex.mxt.data.resource.builtin;

import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.resource.ResourceValueProvider;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Holder;

/**
 * Exposes the regeneration rate of a resource's aura to progression formulas.
 */
public enum RegenResourceValueProvider implements ResourceValueProvider {
    /** The singleton provider instance referenced in datapacks. */
    INSTANCE;
    /**
     * This provider has no fields, so it encodes to an empty map and always decodes to INSTANCE.
     */
    public static final MapCodec<RegenResourceValueProvider> CODEC = MapCodec.unit(INSTANCE);

    /**
     * Evaluates the resource's aura regeneration formula without runtime pool state.
     *
     * @param holder resource holder ignored by this provider
     * @param resource resource whose aura is read
     * @param context formula context passed to the regeneration rate
     * @return configured regeneration rate, or zero when the resource has no aura
     */
    @Override
    public double resolve(ResourceHolderAttachment holder, Holder<Resource> resource, FormulaContext context) {
        // Depends only on the aura's regeneration formula and the context, so the same context
        // gives the same rate for any holder. A resource with no aura gives 0.0.
        return RegistryCaches.RESOURCE_AURA.get(resource).map(Holder::value).map(aura -> aura.regen().evaluate(context)).orElse(0.0);
    }

    @Override
    public MapCodec<RegenResourceValueProvider> codec() {
        return CODEC;
    }
}
