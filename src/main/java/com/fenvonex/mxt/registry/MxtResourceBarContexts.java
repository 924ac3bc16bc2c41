/*
 * Registers two singleton resource bar contexts into Saturn's context registry under the "mxt"
 * namespace. Each supplier returns the class's shared INSTANCE, so the holder and the static field
 * always resolve to the same object.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.resourcebar.builtin.context.ActualConcentrationContext;
import com.fenvonex.mxt.data.resourcebar.builtin.context.EnvironmentConcentrationContext;
import com.fenvonex.saturn.data.resourcebar.ResourceBarContext;
import com.fenvonex.saturn.registry.SaturnRegistries;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Holds the "mxt" resource bar contexts; a bar names one by "mxt:" plus its name. */
public final class MxtResourceBarContexts {
    public static final DeferredRegister<ResourceBarContext> REGISTRY = DeferredRegister.create(SaturnRegistries.RESOURCE_BAR_CONTEXT, "mxt");
    public static final DeferredHolder<ResourceBarContext, ActualConcentrationContext> ACTUAL_CONCENTRATION =
            REGISTRY.register("actual_concentration", () -> ActualConcentrationContext.INSTANCE);
    public static final DeferredHolder<ResourceBarContext, EnvironmentConcentrationContext> ENVIRONMENT_CONCENTRATION =
            REGISTRY.register("environment_concentration", () -> EnvironmentConcentrationContext.INSTANCE);

    private MxtResourceBarContexts() {
    }
}
