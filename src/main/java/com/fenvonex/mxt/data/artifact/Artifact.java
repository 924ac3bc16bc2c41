/*
 * Artifact definition that is itself an ItemMatcher over its entries, plus a priority, the
 * abilities it grants and an energy cap. Only items is required; priority, abilities and
 * max_energy default to 0, an empty list and 0.0.
 */
package com.fenvonex.mxt.data.artifact;

import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.util.matcher.ItemMatcher;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;

/**
 * An artifact (mxt:artifact): the items it matches offer its abilities to whoever carries them, and hold up to
 * max_energy energy (mxt:charge_artifact). Where two match a stack, the higher priority wins.
 */
public record Artifact(List<ItemMatcher.Entry> entries, int priority, List<Holder<Ability>> abilities, double maxEnergy) implements ItemMatcher {
    public static final Codec<Artifact> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            ENTRIES_CODEC.fieldOf("items").forGetter(Artifact::entries),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(Artifact::priority),
            Ability.CODEC.listOf().optionalFieldOf("abilities", List.of()).forGetter(Artifact::abilities),
            Codec.doubleRange(0, Double.MAX_VALUE).optionalFieldOf("max_energy", 0.0).forGetter(Artifact::maxEnergy)
    ).apply(i, Artifact::new));
}
