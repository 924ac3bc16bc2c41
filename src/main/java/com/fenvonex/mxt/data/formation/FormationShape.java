/*
 * Holds a shape's strokes with three codecs: a direct codec for the data body, a by-id codec for
 * references in data, and a network codec that sends a shape as a registry entry reference.
 */
package com.fenvonex.mxt.data.formation;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * A formation's drawing: strokes in blocks around the controller, the 2D x and y lying on the
 * world's x and z. Shapes are synced to clients, which draw them.
 */
public record FormationShape(List<FormationStroke> strokes) {
    /**
     * strokes is required, though an empty list is accepted.
     */
    public static final Codec<FormationShape> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            FormationStroke.CODEC.listOf().fieldOf("strokes").forGetter(FormationShape::strokes)
    ).apply(i, FormationShape::new));
    public static final Codec<Holder<FormationShape>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.FORMATION_SHAPE);
    /**
     * Sends only the registry reference, so the receiving side resolves it against its own copy of
     * the shape registry.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<FormationShape>> STREAM_CODEC = ByteBufCodecs.holderRegistry(MxtResourceKeys.FORMATION_SHAPE);
}
