/*
 * Registers the profiler screen's stream codec under the "mxt" namespace in Saturn's
 * open-screen-data registry, so data for opening that screen can be written and read over the
 * network by its registry id.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.screen.profiling.ProfilerOpenScreenData;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.screen.opener.OpenScreenData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtOpenScreenData {
    public static final DeferredRegister<StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData>> REGISTRY = DeferredRegister.create(SaturnRegistries.OPEN_SCREEN_DATA, "mxt");

    /**
     * The supplier defers reading ProfilerOpenScreenData.STREAM_CODEC until registration runs, so
     * PROFILER resolves only after REGISTRY has been attached to the mod event bus.
     */
    public static final DeferredHolder<StreamCodec<RegistryFriendlyByteBuf, ? extends OpenScreenData>, StreamCodec<RegistryFriendlyByteBuf, ProfilerOpenScreenData>> PROFILER = REGISTRY.register("profiler", () -> ProfilerOpenScreenData.STREAM_CODEC);
}
