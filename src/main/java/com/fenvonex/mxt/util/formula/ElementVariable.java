/*
 * Supplies formula values for caster_ and target_ variables from the chosen entity's elements: a
 * count for element_count, or 1 or 0 for holding a named element.
 */
package com.fenvonex.mxt.util.formula;

import com.fenvonex.mxt.data.cultivation.Element;
import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.mxt.runtime.cultivation.Elements;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public final class ElementVariable implements FormulaVariable {
    private static final Set<String> PREFIXES = Set.of("caster_", "target_");

    public Set<String> names() {
        return Set.of();
    }

    @Override
    public Set<String> prefixes() {
        return PREFIXES;
    }

    @Override
    public double value(String key, String suffix, FormulaContext context) {
        // Any key other than caster_ reads the target, and a missing entity gives NaN.
        Entity entity = "caster_".equals(key) ? context.caster() : context.target();
        if (entity == null) return Double.NaN;
        if ("element_count".equals(suffix)) return Elements.of(entity).size();
        Holder<Element> element = RegistryCaches.ELEMENT_NAMES.get(suffix);
        // A suffix absent from the element name cache yields NaN, which keeps unknown names
        // distinct from unheld elements, which yield 0.
        return element == null ? Double.NaN : Elements.of(entity).contains(element) ? 1 : 0;
    }
}
