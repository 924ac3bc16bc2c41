/*
 * Answers the formula name pill_toxicity with the caster's PILL_TOXICITY attachment; the key and
 * suffix are ignored, since only one name is served.
 */
package com.fenvonex.mxt.util.formula;

import com.fenvonex.mxt.registry.MxtAttachments;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import java.util.Set;

import net.minecraft.world.entity.LivingEntity;

/** mxt:pill_toxicity: "pill_toxicity" is the toxicity the caster's eaten pills left. */
public final class PillToxicityVariable implements FormulaVariable {
    private static final Set<String> NAMES = Set.of("pill_toxicity");

    @Override
    public Set<String> names() {
        return NAMES;
    }

    @Override
    public double value(String key, String suffix, FormulaContext context) {
        // A caster that is null or not a living entity gives NaN rather than 0, so a missing value
        // is not read as zero toxicity.
        return context.caster() instanceof LivingEntity living ? living.getData(MxtAttachments.PILL_TOXICITY) : Double.NaN;
    }
}
