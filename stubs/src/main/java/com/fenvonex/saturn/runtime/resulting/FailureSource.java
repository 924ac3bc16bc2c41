// Stand-in for the framework's FailureSource: what a failure concerns, named by an id (a registry's id for resource-backed ones).
package com.fenvonex.saturn.runtime.resulting;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record FailureSource(Identifier id) {
    public static final FailureSource COMMON = new FailureSource(Identifier.fromNamespaceAndPath("saturn", "common"));

    public static FailureSource of(ResourceKey<? extends Registry<?>> registry) {
        return new FailureSource(registry.identifier());
    }
}
