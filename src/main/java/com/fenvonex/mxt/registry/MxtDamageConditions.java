/*
 * Registers the element damage condition's codec in the Saturn damage condition registry, where it
 * is known as mxt:element.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.condition.builtin.damage.ElementDamageCondition;
import com.fenvonex.saturn.data.condition.DamageCondition;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtDamageConditions {
    /**
     * Entries of this register are created only once it is attached to an event bus, and ELEMENT
     * stays unbound until then.
     */
    public static final DeferredRegister<MapCodec<? extends DamageCondition>> REGISTRY = DeferredRegister.create(SaturnRegistries.DAMAGE_CONDITION_TYPE, "mxt");
    public static final DeferredHolder<MapCodec<? extends DamageCondition>, MapCodec<ElementDamageCondition>> ELEMENT =
            REGISTRY.register("element", () -> ElementDamageCondition.CODEC);
}
