// Stand-in for the framework's ResourceService: resource values, bounds and regeneration, evaluated for an entity.
package com.fenvonex.saturn.runtime.resource;

import com.fenvonex.saturn.attachment.ResourceHolderAttachment;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.SaturnAttachments;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

public final class ResourceService {
    private ResourceService() {
    }

    public record Bounds(double min, double max) {
        public double clamp(double value) {
            return Math.max(this.min, Math.min(this.max, value));
        }
    }

    /** The context for the entity's resource: the given one with the entity where it has none, and the resource set. */
    public static FormulaContext formulaContext(LivingEntity entity, Holder<Resource> resource, FormulaContext base) {
        return base.orEntity(entity).withResource(resource);
    }

    /** The evaluated minimum and maximum; empty when either is NaN, the minimum is infinite or above the maximum. */
    public static Optional<Bounds> resolveBounds(Resource resource, FormulaContext context) {
        double min = resource.minimum().evaluate(context);
        double max = resource.maximum().evaluate(context);
        return Double.isFinite(min) && !Double.isNaN(max) && min <= max ? Optional.of(new Bounds(min, max)) : Optional.empty();
    }

    /** The entity's value: its provider's when the resource has one, else the stored value. */
    public static double value(LivingEntity entity, Holder<Resource> resource, FormulaContext context) {
        FormulaContext own = formulaContext(entity, resource, context);
        return resource.value().provider().map(provider -> provider.resolve(entity, resource, own))
                .orElseGet(() -> entity.getData(SaturnAttachments.RESOURCE_HOLDER).get(resource));
    }

    /** Adds rate per tick over the ticks, kept within the bounds; a non-finite rate or unresolvable bounds change nothing. */
    public static void regenerate(ResourceHolderAttachment holder, Holder<Resource> resource, NumberProvider rate, long ticks, FormulaContext context) {
        double amount = rate.evaluate(context) * ticks;
        Optional<Bounds> bounds = resolveBounds(resource.value(), context);
        if (!Double.isFinite(amount) || bounds.isEmpty()) return;
        double current = holder.get(resource);
        double next = bounds.get().clamp(current + amount);
        if (next != current) holder.set(resource, next);
    }
}
