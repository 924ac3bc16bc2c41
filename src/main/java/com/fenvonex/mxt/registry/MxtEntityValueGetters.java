/*
 * Registers the codec of MxtInformationGetter in the entity value getter registry provided by
 * SaturnRegistries, under the id mxt:information.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.information.getter.MxtInformationGetter;
import com.fenvonex.saturn.data.information.getter.EntityValueGetter;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtEntityValueGetters {
    public static final DeferredRegister<MapCodec<? extends EntityValueGetter<?>>> REGISTRY = DeferredRegister.create(SaturnRegistries.ENTITY_VALUE_GETTER, "mxt");

    /**
     * The supplier reads MxtInformationGetter.CODEC only when the registration event runs, so this
     * holder resolves only after REGISTRY has been attached to an event bus.
     */
    public static final DeferredHolder<MapCodec<? extends EntityValueGetter<?>>, MapCodec<MxtInformationGetter>> INFORMATION = REGISTRY.register("information", () -> MxtInformationGetter.CODEC);

    private MxtEntityValueGetters() {
    }
}
