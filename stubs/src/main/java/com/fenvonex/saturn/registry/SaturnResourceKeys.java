// Stand-in for the framework's SaturnResourceKeys: the keys of its datapack registries.
package com.fenvonex.saturn.registry;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SaturnResourceKeys {
    public static final ResourceKey<? extends Registry<?>> ABILITY = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("saturn", "ability"));

    private SaturnResourceKeys() {
    }
}
