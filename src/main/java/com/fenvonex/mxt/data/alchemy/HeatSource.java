/*
 * Data definition pairing a priority with a list of blocks, where each entry is either a single
 * block holder or a block tag. priority defaults to 0 when omitted, while blocks is required. Only
 * a direct codec is defined here.
 */
package com.fenvonex.mxt.data.alchemy;

import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** A heat source (mxt:heat_source): blocks that heat alchemy; where two name a block, the higher priority keeps it. */
public record HeatSource(int priority, List<Either<Holder<Block>, TagKey<Block>>> blocks) {
    public static final Codec<HeatSource> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("priority", 0).forGetter(HeatSource::priority),
            RegistryCodecs.holderOrTagList(Registries.BLOCK).fieldOf("blocks").forGetter(HeatSource::blocks)
    ).apply(i, HeatSource::new));
}
