/*
 * Links blocks to an aura zone. Entries are decoded with DIRECT_CODEC, where blocks may mix single
 * block ids and block tags, and zone refers to a registered mxt:aura_zone entry.
 */
package com.fenvonex.mxt.data.aura;

import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** A block aura (mxt:block_aura): any of the blocks places the zone on the chunk section it stands in. */
public record BlockAura(List<Either<Holder<Block>, TagKey<Block>>> blocks, Holder<AuraZone> zone) {
    /**
     * Both fields are required. zone goes through AuraZone.CODEC, so it must name an existing zone
     * rather than define one inline.
     */
    public static final Codec<BlockAura> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.holderOrTagList(Registries.BLOCK).fieldOf("blocks").forGetter(BlockAura::blocks),
            AuraZone.CODEC.fieldOf("zone").forGetter(BlockAura::zone)
    ).apply(i, BlockAura::new));
}
