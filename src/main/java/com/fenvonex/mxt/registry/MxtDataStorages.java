/*
 * Registers the aura pulse data storage codec in the Saturn data storage registry as
 * mxt:aura_pulse.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.storage.runtime.AuraPulse;
import com.fenvonex.saturn.data.storage.DataStorage;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtDataStorages {
    public static final DeferredRegister<MapCodec<? extends DataStorage>> REGISTRY = DeferredRegister.create(SaturnRegistries.DATA_STORAGE_TYPE, "mxt");
    public static final DeferredHolder<MapCodec<? extends DataStorage>, MapCodec<AuraPulse>> AURA_PULSE =
            REGISTRY.register("aura_pulse", () -> AuraPulse.CODEC);

    /**
     * The private constructor keeps this class, which only holds static registry fields, from
     * being instantiated.
     */
    private MxtDataStorages() {
    }
}
