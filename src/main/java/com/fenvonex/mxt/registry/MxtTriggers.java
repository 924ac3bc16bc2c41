/*
 * Registers two trigger types, breakthrough and progression level, in Saturn's trigger-type
 * registry. Each is keyed by the path of its signal identifier and built by one helper that wraps
 * a fixed BuiltinTrigger in a unit codec.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.trigger.MxtTriggerSignals;
import com.fenvonex.saturn.data.trigger.Trigger;
import com.fenvonex.saturn.data.trigger.builtin.BuiltinTrigger;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtTriggers {
    public static final DeferredRegister<MapCodec<? extends Trigger>> REGISTRY = DeferredRegister.create(SaturnRegistries.TRIGGER_TYPE, "mxt");

    public static final DeferredHolder<MapCodec<? extends Trigger>, MapCodec<BuiltinTrigger>> BREAKTHROUGH = register(MxtTriggerSignals.BREAKTHROUGH);
    public static final DeferredHolder<MapCodec<? extends Trigger>, MapCodec<BuiltinTrigger>> PROGRESSION_LEVEL = register(MxtTriggerSignals.PROGRESSION_LEVEL);

    private static DeferredHolder<MapCodec<? extends Trigger>, MapCodec<BuiltinTrigger>> register(Identifier signal) {
        // MapCodec.unit reads no fields, so decoding always yields a new BuiltinTrigger for this
        // signal. Only the path names the entry, and the register adds "mxt", so signal paths must
        // be distinct.
        return REGISTRY.register(signal.getPath(), () -> MapCodec.unit(() -> new BuiltinTrigger(signal)));
    }
}
