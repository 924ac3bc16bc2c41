/*
 * Registers the aura-changing block action's codec in the Saturn block action registry, where it
 * gets the id mxt:change_aura.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.action.builtin.block.ChangeAuraBlockAction;
import com.fenvonex.saturn.data.action.BlockAction;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtBlockActions {
    /**
     * Until this register is attached to an event bus, nothing reaches the Saturn registry and
     * CHANGE_AURA cannot be resolved.
     */
    public static final DeferredRegister<MapCodec<? extends BlockAction>> REGISTRY = DeferredRegister.create(SaturnRegistries.BLOCK_ACTION_TYPE, "mxt");
    public static final DeferredHolder<MapCodec<? extends BlockAction>, MapCodec<ChangeAuraBlockAction>> CHANGE_AURA =
            REGISTRY.register("change_aura", () -> ChangeAuraBlockAction.CODEC);
}
