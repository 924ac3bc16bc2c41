// Stand-in for the framework's RegistryCaches: the caches of its own registries.
package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.trigger.TriggerRule;
import com.fenvonex.saturn.registry.SaturnResourceKeys;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class RegistryCaches {
    public static final FormulaNameCache<Resource> RESOURCE_NAMES = new FormulaNameCache<>(SaturnResourceKeys.RESOURCE, "resource");
    public static final FormulaNameCache<Attribute> ATTRIBUTE_NAMES = new FormulaNameCache<>(Registries.ATTRIBUTE, "attribute");
    /** The datapack's trigger rules by the signal type of their trigger, which TriggerDispatcher runs. */
    public static final ReverseMappingListCache<Identifier, TriggerRule> TRIGGER_RULES_BY_SIGNAL = new ReverseMappingListCache<>(
            SaturnResourceKeys.TRIGGER, rule -> List.of(rule.value().trigger().signalType()));

    private RegistryCaches() {
    }
}
