/*
 * Adds the mod's entity condition codecs to Saturn's entity condition registry. Condition data
 * that names mxt:realm, mxt:formation_ally or mxt:formation_owner as its type is decoded with the
 * matching codec.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.condition.builtin.entity.FormationAllyEntityCondition;
import com.fenvonex.mxt.data.condition.builtin.entity.FormationOwnerEntityCondition;
import com.fenvonex.mxt.data.condition.builtin.entity.RealmEntityCondition;
import com.fenvonex.saturn.data.condition.EntityCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Entity condition codecs added to Saturn's entity condition registry under mxt. */
public final class MxtEntityConditions {
    /**
     * The holders resolve only after this register is added to the mod event bus.
     */
    public static final DeferredRegister<MapCodec<? extends EntityCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.ENTITY_CONDITION_TYPE, "mxt");

    /**
     * The supplier returns the condition's existing MapCodec; nothing is built per call.
     */
    public static final DeferredHolder<MapCodec<? extends EntityCondition>, MapCodec<RealmEntityCondition>> REALM = REGISTRY.register("realm", () -> RealmEntityCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends EntityCondition>, MapCodec<FormationAllyEntityCondition>> FORMATION_ALLY = REGISTRY.register("formation_ally", () -> FormationAllyEntityCondition.CODEC);
    public static final DeferredHolder<MapCodec<? extends EntityCondition>, MapCodec<FormationOwnerEntityCondition>> FORMATION_OWNER = REGISTRY.register("formation_owner", () -> FormationOwnerEntityCondition.CODEC);

    /**
     * Never instantiated.
     */
    private MxtEntityConditions() {
    }
}
