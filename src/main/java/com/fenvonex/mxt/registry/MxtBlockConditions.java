/*
 * Registers the aura-range block condition's codec in the Saturn block condition registry as
 * mxt:aura_range, the only condition type this class adds.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.condition.builtin.block.AuraRangeBlockCondition;
import com.fenvonex.saturn.data.condition.BlockCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtBlockConditions {
    public static final DeferredRegister<MapCodec<? extends BlockCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.BLOCK_CONDITION_TYPE, "mxt");
    /**
     * The lazy supplier defers touching AuraRangeBlockCondition until the registry event fires,
     * then returns its static CODEC.
     */
    public static final DeferredHolder<MapCodec<? extends BlockCondition>, MapCodec<AuraRangeBlockCondition>> AURA_RANGE =
            REGISTRY.register("aura_range", () -> AuraRangeBlockCondition.CODEC);
}
