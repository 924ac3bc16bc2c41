/*
 * Provides a fieldless marker action as an enum singleton; its presence among a formation's
 * actions is what protection checks look for.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.formation.FormationActionType;
import com.mojang.serialization.MapCodec;

/**
 * Marks a formation as protecting its radius: FormationProtection refuses placement there to
 * anyone its owners don't identify as an ally. It runs nothing itself.
 */
public enum ProtectionFormationAction implements FormationActionType {
    INSTANCE;

    /**
     * Always decodes to INSTANCE, so every protecting formation shares one value.
     */
    public static final MapCodec<ProtectionFormationAction> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public MapCodec<ProtectionFormationAction> codec() {
        return CODEC;
    }
}
