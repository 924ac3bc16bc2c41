/*
 * Defines a pill and what eating it does: apply restores each listed resource through
 * ResourceService, runs the pill's action, then adds its toxicity to the eater's running total.
 * One formula context built from the eater serves all three steps.
 */
package com.fenvonex.mxt.data.item;

import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.action.EntityAction;
import com.fenvonex.saturn.data.context.action.EntityActionContext;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.world.entity.LivingEntity;

/**
 * A pill (mxt:pill): eating it restores resources, runs its action and adds its toxicity to the
 * eater's, which formulas read as {@code pill_toxicity}.
 */
public record Pill(Map<Holder<Resource>, NumberProvider> resources, EntityAction action, NumberProvider toxicity) {
    /**
     * Refers to a pill by its registry id.
     */
    public static final Codec<Holder<Pill>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.PILL);
    /**
     * Every field is optional: no resources, the optional action, and toxicity 0.
     */
    public static final Codec<Pill> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            CollectionCodecs.map(Resource.CODEC, NumberProvider.CODEC).optionalFieldOf("resources", Map.of()).forGetter(Pill::resources),
            EntityAction.optionalCodec("action").forGetter(Pill::action),
            NumberProvider.CODEC.optionalFieldOf("toxicity", new Constant(0)).forGetter(Pill::toxicity)
    ).apply(i, Pill::new));

    public void apply(LivingEntity eater) {
        FormulaContext context = FormulaContext.of(eater);
        // Restored like one tick of regeneration at the given rate, so the resource's bounds hold.
        this.resources.forEach((resource, amount) -> ResourceService.regenerate(eater.getData(SaturnAttachments.RESOURCE_HOLDER), resource, amount, 1L,
                ResourceService.formulaContext(eater, resource, context)));
        // Runs after the resources are restored and before toxicity is evaluated, so the toxicity
        // formula reads the eater as the action leaves it.
        this.action.execute(new EntityActionContext(eater, context));
        double toxicity = this.toxicity.evaluate(context);
        // Skips NaN, infinities and zero; the total is clamped at 0, so e.g. a current 3 plus -5
        // stores 0, while 3 plus 2 stores 5.
        if (Double.isFinite(toxicity) && toxicity != 0)
            eater.setData(MxtAttachments.PILL_TOXICITY, Math.max(0, eater.getData(MxtAttachments.PILL_TOXICITY) + toxicity));
    }
}
