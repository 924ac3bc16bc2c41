/*
 * Pairs a rift shape with an appearance as a registry entry. It has two codecs: one that refers to
 * a registered preset and one that spells a preset out in full.
 */
package com.fenvonex.mxt.data.rift;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

public record RiftPreset(RiftShape shape, RiftAppearance appearance) {
    /**
     * Serialises a preset as a reference to an entry in the MxtResourceKeys.RIFT registry, whereas
     * DIRECT_CODEC reads the full shape and appearance.
     */
    public static final Codec<Holder<RiftPreset>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.RIFT);
    public static final Codec<RiftPreset> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            RiftShape.CODEC.fieldOf("shape").forGetter(RiftPreset::shape),
            RiftAppearance.CODEC.optionalFieldOf("appearance", RiftAppearance.DEFAULT).forGetter(RiftPreset::appearance)
    ).apply(i, RiftPreset::new));
}
