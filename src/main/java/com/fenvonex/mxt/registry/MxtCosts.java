/*
 * Registers the aura cost type's codec in the Saturn cost registry under the id mxt:aura.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.cost.builtin.AuraCost;
import com.fenvonex.saturn.data.cost.Cost;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtCosts {
    public static final DeferredRegister<MapCodec<? extends Cost>> REGISTRY = DeferredRegister.create(SaturnRegistries.COST_TYPE, "mxt");
    /**
     * AURA resolves only after registration has run, and reading it earlier fails rather than
     * returning null.
     */
    public static final DeferredHolder<MapCodec<? extends Cost>, MapCodec<AuraCost>> AURA =
            REGISTRY.register("aura", () -> AuraCost.CODEC);
}
