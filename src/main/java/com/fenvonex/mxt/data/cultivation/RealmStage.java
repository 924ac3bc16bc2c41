/*
 * Describes one stage of a realm chain as data: the aura it belongs to, an optional reference to
 * the next stage, the breakthrough amount, the minor-stage count and the conditions. Stages link
 * into a chain through next, by reference rather than nesting, and a stage whose next is empty
 * ends that chain.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.util.chain.Chainable;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * A realm stage (mxt:realm_stage) of one aura's chain. Leaving it for the next stage takes
 * `breakthrough` progress and its conditions; `minor_stages` splits the way there into steps.
 */
public record RealmStage(Holder<Aura> aura, Optional<Holder<RealmStage>> next, NumberProvider breakthrough, int minorStages,
                         CultivateConditions conditions) implements Chainable<RealmStage> {
    /**
     * A reference to a stage by id; the direct codec uses it for next, so a stage names its
     * successor without containing it.
     */
    public static final Codec<Holder<RealmStage>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.REALM_STAGE);
    /**
     * minor_stages rejects negatives and defaults to 0, conditions default to
     * CultivateConditions.NONE, and aura and breakthrough are required.
     */
    public static final Codec<RealmStage> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Aura.CODEC.fieldOf("aura").forGetter(RealmStage::aura),
            CODEC.optionalFieldOf("next").forGetter(RealmStage::next),
            NumberProvider.CODEC.fieldOf("breakthrough").forGetter(RealmStage::breakthrough),
            Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("minor_stages", 0).forGetter(RealmStage::minorStages),
            CultivateConditions.CODEC.optionalFieldOf("conditions", CultivateConditions.NONE).forGetter(RealmStage::conditions)
    ).apply(i, RealmStage::new));
}
