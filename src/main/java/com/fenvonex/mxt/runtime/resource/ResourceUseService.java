/*
 * Evaluates an aura's use condition for an entity, passing a formula context built for the aura's
 * resource on top of the entity's own context; the result is exactly what the condition's test
 * returns.
 */
package com.fenvonex.mxt.runtime.resource;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.saturn.runtime.resource.ResourceService;
import com.fenvonex.saturn.util.formula.FormulaContext;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Centralised check for the rule-state half of an aura use:
 * {@link Aura#useCondition()}.
 */
public final class ResourceUseService {
    private ResourceUseService() {
    }

    public static boolean canUse(@NotNull LivingEntity entity, @NotNull Holder<Aura> aura) {
        var context = ResourceService.formulaContext(entity, aura.value().resource(), FormulaContext.of(entity));
        return aura.value().useCondition().test(entity, context);
    }
}
