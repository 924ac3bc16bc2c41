/*
 * Holds an aura zone, a per-aura maximum bonus given as number providers, and an upkeep weight. It
 * overrides only codec, so the effect of these values depends on code that reads these fields.
 */
package com.fenvonex.mxt.data.formation.builtin;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.aura.AuraZone;
import com.fenvonex.mxt.data.formation.FormationActionType;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.Holder;

public record AuraFormationAction(Holder<AuraZone> auraZone, Map<Holder<Aura>, NumberProvider> maxBonus,
                                  NumberProvider upkeepWeight) implements FormationActionType {
    /**
     * max_bonus defaults to an empty map, so no aura has a bonus entry unless the data lists one.
     * upkeep_weight defaults to the constant 1.
     */
    public static final MapCodec<AuraFormationAction> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            AuraZone.CODEC.fieldOf("aura_zone").forGetter(AuraFormationAction::auraZone),
            CollectionCodecs.map(Aura.CODEC, NumberProvider.CODEC).optionalFieldOf("max_bonus", Map.of()).forGetter(AuraFormationAction::maxBonus),
            NumberProvider.CODEC.optionalFieldOf("upkeep_weight", new Constant(1d)).forGetter(AuraFormationAction::upkeepWeight)
    ).apply(i, AuraFormationAction::new));

    @Override
    public MapCodec<AuraFormationAction> codec() {
        return CODEC;
    }
}
