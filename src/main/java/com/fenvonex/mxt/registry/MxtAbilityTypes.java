/*
 * Adds the mod's ability types to the framework's ability type registry through a deferred
 * register. Ability data names one of these ids as its type, and the matching MapCodec decodes the
 * rest of its fields. The holders resolve only after REGISTRY is added to the mod event bus.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.ability.type.FlightControlAbilityType;
import com.fenvonex.mxt.data.ability.type.StorageAbilityType;
import com.fenvonex.saturn.data.ability.AbilityType;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's ability types in the framework's ability type registry: what "type" an ability's data names. */
public final class MxtAbilityTypes {
    public static final DeferredRegister<MapCodec<? extends AbilityType>> REGISTRY = DeferredRegister.create(SaturnRegistries.ABILITY_TYPE, "mxt");

    /**
     * The supplier is called at registration time and returns the existing codec rather than
     * building a new one.
     */
    public static final DeferredHolder<MapCodec<? extends AbilityType>, MapCodec<FlightControlAbilityType>> FLIGHT_CONTROL = REGISTRY.register("flight_control", () -> FlightControlAbilityType.CODEC);
    /**
     * Storage and shared storage decode into the same class; only the codec differs, so the id
     * named in data decides which codec builds the StorageAbilityType.
     */
    public static final DeferredHolder<MapCodec<? extends AbilityType>, MapCodec<StorageAbilityType>> STORAGE = REGISTRY.register("storage", () -> StorageAbilityType.CODEC);
    /** The same fields as mxt:storage; its stacks are the player's, shared by every carrier of the ability. */
    public static final DeferredHolder<MapCodec<? extends AbilityType>, MapCodec<StorageAbilityType>> SHARED_STORAGE = REGISTRY.register("shared_storage", () -> StorageAbilityType.SHARED_CODEC);

    /**
     * Holds only static registrations and is never instantiated.
     */
    private MxtAbilityTypes() {
    }
}
