// Stand-in for the framework's FormulaContext: what a formula is evaluated against: caster, target, level, the resource in
// question and named values.
package com.fenvonex.saturn.util.formula;

import com.fenvonex.saturn.data.resource.Resource;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public record FormulaContext(@Nullable Entity caster, @Nullable Entity target, @Nullable Level level, @Nullable Holder<Resource> resource,
                             Map<String, Double> variables) {
    public static final FormulaContext EMPTY = new FormulaContext(null, null, null, null, Map.of());

    public static FormulaContext of(Entity entity) {
        return of(entity, Map.of());
    }

    public static FormulaContext of(Entity entity, Map<String, Double> variables) {
        return new FormulaContext(entity, entity, entity.level(), null, Map.copyOf(variables));
    }

    public static FormulaContext of(Level level) {
        return new FormulaContext(null, null, level, null, Map.of());
    }

    /** This context for the given entity where it has none. */
    public FormulaContext orEntity(Entity entity) {
        return this.caster != null ? this : new FormulaContext(entity, this.target == null ? entity : this.target,
                this.level == null ? entity.level() : this.level, this.resource, this.variables);
    }

    public FormulaContext withResource(@Nullable Holder<Resource> resource) {
        return new FormulaContext(this.caster, this.target, this.level, resource, this.variables);
    }
}
