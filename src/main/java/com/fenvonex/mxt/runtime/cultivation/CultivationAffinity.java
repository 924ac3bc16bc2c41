/*
 * Scores how well an entity's spirit roots suit an ability's elements, from the element weights
 * that each enabled root declares. Each listed element or tag gets its own score, and the mode
 * then picks the average or the best of those scores.
 */
package com.fenvonex.mxt.runtime.cultivation;

import com.fenvonex.mxt.attachment.SpiritIdentityAttachment;
import com.fenvonex.mxt.data.ability.AffinityMode;
import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.data.cultivation.SpiritRoot;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.stream.DoubleStream;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;

public final class CultivationAffinity {
    private CultivationAffinity() {
    }

    /**
     * How well the spirit roots suit an ability of the given elements: each listed element (or tag)
     * scores the summed weight the switched-on roots give it; the scores are averaged or the best
     * taken. NaN for an empty list.
     */
    public static double abilityMultiplier(SpiritIdentityAttachment identity, List<Either<Holder<Element>, TagKey<Element>>> elements,
                                           FormulaContext context, AffinityMode mode) {
        // Each entry is scored on its own. For example, with enabled roots giving fire 2 and fire
        // 1 plus water 1, the list [fire, water] scores 3 and 1; the average is 2 and MAX gives 3.
        DoubleStream scores = elements.stream().mapToDouble(entry -> weight(identity, List.of(entry)));
        return (mode == AffinityMode.MAX ? scores.max() : scores.average()).orElse(Double.NaN);
    }

    private static double weight(SpiritIdentityAttachment identity, List<Either<Holder<Element>, TagKey<Element>>> entry) {
        double total = 0.0;
        for (Holder<SpiritRoot> root : identity.spiritRoots()) {
            // A disabled root adds nothing, even if it names the element.
            if (!identity.isSpiritRootEnabled(root)) continue;
            for (SpiritRoot.ElementWeight weight : root.value().elements())
                if (RegistryCodecs.matches(entry, weight.element())) total += weight.weight();
        }
        return total;
    }
}
