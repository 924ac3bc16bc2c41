/*
 * Registers two item action codecs, charge_artifact and add_ability, in Saturn's item action type
 * registry under the mxt namespace.
 */
package com.fenvonex.mxt.registry;

import com.fenvonex.mxt.data.action.builtin.item.AddAbilityAction;
import com.fenvonex.mxt.data.action.builtin.item.ChargeArtifactItemAction;
import com.fenvonex.saturn.data.action.ItemAction;
import com.fenvonex.saturn.registry.SaturnRegistries;
import com.mojang.serialization.MapCodec;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MxtItemActions {
    public static final DeferredRegister<MapCodec<? extends ItemAction>> REGISTRY = DeferredRegister.create(SaturnRegistries.ITEM_ACTION_TYPE, "mxt");

    /**
     * Field names and registered paths match here, so CHARGE_ARTIFACT resolves to
     * mxt:charge_artifact. Both codecs are read only when the registration event calls their
     * suppliers.
     */
    public static final DeferredHolder<MapCodec<? extends ItemAction>, MapCodec<ChargeArtifactItemAction>> CHARGE_ARTIFACT = REGISTRY.register("charge_artifact", () -> ChargeArtifactItemAction.CODEC);
    public static final DeferredHolder<MapCodec<? extends ItemAction>, MapCodec<AddAbilityAction>> ADD_ABILITY = REGISTRY.register("add_ability", () -> AddAbilityAction.CODEC);
}
