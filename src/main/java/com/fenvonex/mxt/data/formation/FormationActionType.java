/*
 * Declares the contract formations dispatch their actions through: concrete actions are looked up
 * by registry name and override only the phases they need, since every phase defaults to doing
 * nothing.
 */
package com.fenvonex.mxt.data.formation;

import com.fenvonex.mxt.registry.MxtRegistries;
import com.fenvonex.mxt.runtime.formation.FormationActionContext;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/**
 * One action of a formation, picked by its "type" in the formation action type registry. The
 * runner calls each phase with the whole array's context and with each affected entity's.
 */
public interface FormationActionType {
    /**
     * Reads "type", finds that type's map codec in the registry and decodes the remaining fields
     * with it; encoding asks the action for its own codec.
     */
    Codec<FormationActionType> CODEC = MxtRegistries.FORMATION_ACTION_TYPE.byNameCodec().dispatch("type", FormationActionType::codec, Function.identity());

    /**
     * Must return the codec this action is registered under, so encoding matches decoding.
     */
    MapCodec<? extends FormationActionType> codec();

    /** Ticks between two interval calls; 0 means the action has no interval. */
    default int intervalTicks() {
        return 0;
    }

    default void activate(FormationActionContext context) {
    }

    default void tick(FormationActionContext context) {
    }

    default void interval(FormationActionContext context) {
    }

    default void inactivate(FormationActionContext context) {
    }
}
