/*
 * Immutable record of an optional tribulation id and an optional storm cloud UUID, each stored as
 * an optional codec field. The no-argument constructor gives the empty state with both fields
 * absent, which is also what decoding a map without either key yields.
 */
package com.fenvonex.mxt.attachment;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

/** The tribulation an entity is going through, if any, and the storm cloud that belongs to it. */
public record TribulationAttachment(Optional<Identifier> tribulation, Optional<UUID> stormCloud) {
    public static final MapCodec<TribulationAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.optionalFieldOf("tribulation").forGetter(TribulationAttachment::tribulation),
            UUIDUtil.CODEC.optionalFieldOf("storm_cloud").forGetter(TribulationAttachment::stormCloud)
    ).apply(i, TribulationAttachment::new));

    public TribulationAttachment() {
        this(Optional.empty(), Optional.empty());
    }
}
