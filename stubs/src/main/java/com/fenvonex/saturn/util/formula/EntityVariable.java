// Stand-in for the framework's built-in entity variable: caster_/target_ followed by a resource's formula name (its value) or
// an attribute's (its value on the entity), e.g. caster_resource_mana, target_attribute_max_health.
package com.fenvonex.saturn.util.formula;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.registry.cache.RegistryCaches;
import com.fenvonex.saturn.runtime.resource.ResourceService;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class EntityVariable implements FormulaVariable {
    @Override
    public Set<String> prefixes() {
        return Set.of("caster_", "target_");
    }

    @Override
    public double value(String key, String suffix, FormulaContext context) {
        Entity entity = key.equals("caster_") ? context.caster() : context.target();
        if (!(entity instanceof LivingEntity living)) return Double.NaN;
        Holder<Resource> resource = RegistryCaches.RESOURCE_NAMES.get(suffix);
        if (resource != null) return ResourceService.value(living, resource, context);
        Holder<Attribute> attribute = RegistryCaches.ATTRIBUTE_NAMES.get(suffix);
        return attribute == null ? Double.NaN : living.getAttributeValue(attribute);
    }
}
