// Stand-in for the framework's SaturnResourceKeys: the keys of its datapack registries.
package com.fenvonex.saturn.registry;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.data.resource.Resource;
import com.fenvonex.saturn.data.trigger.TriggerRule;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SaturnResourceKeys {
    public static final ResourceKey<Registry<Resource>> RESOURCE = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("saturn", "resource"));
    public static final ResourceKey<Registry<Ability>> ABILITY = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("saturn", "ability"));
    public static final ResourceKey<Registry<TriggerRule>> TRIGGER = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("saturn", "trigger"));

    private SaturnResourceKeys() {
    }
}
