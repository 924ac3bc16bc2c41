/*
 * Wraps an optional pill reference as a stack component, with data and network codecs and a shared
 * empty value.
 */
package com.fenvonex.mxt.data.item;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The pill a stack is; empty for a pill item that names none. */
public record PillComponent(Optional<Holder<Pill>> pill) {
    public static final PillComponent NONE = new PillComponent(Optional.empty());
    /**
     * Encoded as a map with an optional pill field, so an empty component writes an empty object.
     */
    public static final Codec<PillComponent> CODEC = Pill.CODEC.optionalFieldOf("pill").xmap(PillComponent::new, PillComponent::pill).codec();
    public static final StreamCodec<RegistryFriendlyByteBuf, PillComponent> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /**
     * False for NONE and for any component naming no pill.
     */
    public boolean present() {
        return this.pill.isPresent();
    }
}
