/*
 * Registers the map codecs of three resource value providers in Saturn's resource-value-provider
 * type registry under the "mxt" namespace. These are regen, environment concentration and actual
 * concentration. Each codec is bound to a registry id, so data naming one of these types decodes
 * into the matching provider.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.resource.builtin.ActualConcentrationResourceValueProvider;
import com.fenvonex.mxt.data.resource.builtin.EnvironmentConcentrationResourceValueProvider;
import com.fenvonex.mxt.data.resource.builtin.RegenResourceValueProvider;
import com.fenvonex.saturn.data.resource.ResourceValueProvider;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtResourceValueProviders {
    /**
     * The holders below stay unbound until this register is attached to the mod event bus and
     * registration runs.
     */
    public static final DeferredRegister<MapCodec<? extends ResourceValueProvider>> REGISTRY = DeferredRegister.create(SaturnRegistries.RESOURCE_VALUE_PROVIDER_TYPE, "mxt");

    /**
     * The id strings become the type names that data files refer to, so renaming one breaks
     * existing data that uses it.
     */
    public static final DeferredHolder<MapCodec<? extends ResourceValueProvider>, MapCodec<RegenResourceValueProvider>> REGEN = REGISTRY.register("regen", () -> RegenResourceValueProvider.CODEC);
    public static final DeferredHolder<MapCodec<? extends ResourceValueProvider>, MapCodec<EnvironmentConcentrationResourceValueProvider>> ENVIRONMENT_CONCENTRATION = REGISTRY.register("environment_concentration", () -> EnvironmentConcentrationResourceValueProvider.CODEC);
    public static final DeferredHolder<MapCodec<? extends ResourceValueProvider>, MapCodec<ActualConcentrationResourceValueProvider>> ACTUAL_CONCENTRATION = REGISTRY.register("actual_concentration", () -> ActualConcentrationResourceValueProvider.CODEC);
}
