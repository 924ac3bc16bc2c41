/*
 * Provides a no-op action as a single enum instance whose codec needs no fields.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.mojang.serialization.MapCodec;

/** Does nothing in any phase: a placeholder a pack can write where an action is expected. */
public enum EmptyFormationAction implements FormationActionType {
    INSTANCE;

    /**
     * Decodes any object to INSTANCE and writes nothing besides the type.
     */
    public static final MapCodec<EmptyFormationAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<EmptyFormationAction> codec() {
        return CODEC;
    }
}
