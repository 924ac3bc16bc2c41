// Stand-in for the framework's CostContext: who pays, the formula context, what the payment is for, and named values.
package com.fenvonex.saturn.data.cost.context;

import com.fenvonex.saturn.util.formula.FormulaContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import org.jspecify.annotations.Nullable;

public record CostContext(@Nullable LivingEntity payer, FormulaContext formula, String origin, Map<String, Object> values) {
    public static CostContext of(@Nullable LivingEntity payer, FormulaContext formula, String origin) {
        return new CostContext(payer, formula, origin, Map.of());
    }

    /** A copy with one more named value. */
    public CostContext with(String key, Object value) {
        Map<String, Object> values = new HashMap<>(this.values);
        values.put(key, value);
        return new CostContext(this.payer, this.formula, this.origin, Map.copyOf(values));
    }

    public Optional<Object> get(String key) {
        return Optional.ofNullable(this.values.get(key));
    }
}
