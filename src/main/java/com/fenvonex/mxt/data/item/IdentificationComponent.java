/*
 * Stores an unidentified stack's outcome as an item id plus a component patch, encoded the same
 * way on disk and on the network.
 */
package com.fenvonex.mxt.data.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/** What an unidentified stack turns into when identified: the item and the components patched onto it. */
public record IdentificationComponent(Identifier result, DataComponentPatch resultComponents) {
    /**
     * result is a plain id, not resolved to an item here; an absent components field decodes to
     * the empty patch.
     */
    public static final Codec<IdentificationComponent> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("result").forGetter(IdentificationComponent::result),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(IdentificationComponent::resultComponents)
    ).apply(i, IdentificationComponent::new));
    /**
     * Reuses the data codec with registry access for network sync, not a separate binary layout.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, IdentificationComponent> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
}
