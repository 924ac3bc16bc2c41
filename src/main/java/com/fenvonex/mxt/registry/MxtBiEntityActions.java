/*
 * Registers one bi-entity action type, the damage-target action's codec, in the Saturn bi-entity
 * action registry under the mxt namespace, giving it the id mxt:damage_target.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.action.builtin.bientity.DamageTargetBiEntityAction;
import com.fenvonex.saturn.data.action.BiEntityAction;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtBiEntityActions {
    public static final DeferredRegister<MapCodec<? extends BiEntityAction>> REGISTRY = DeferredRegister.create(SaturnRegistries.BI_ENTITY_ACTION_TYPE, "mxt");
    /**
     * The supplier is read at registration time and hands the registry the shared CODEC instance.
     */
    public static final DeferredHolder<MapCodec<? extends BiEntityAction>, MapCodec<DamageTargetBiEntityAction>> DAMAGE_TARGET =
            REGISTRY.register("damage_target", () -> DamageTargetBiEntityAction.CODEC);
}
