/*
 * Defines the data-driven aura zone and its nested records, which are read from datapack JSON and
 * shared with clients. Other data names a zone through CODEC, which stores only a registry
 * reference to an mxt:aura_zone entry, while DIRECT_CODEC parses the entry body itself.
 * STREAM_CODEC sends that same reference over the network. Pool gives each aura's capacity and
 * regeneration, and ClientHud with its Bar entries describes the optional HUD bars.
 */
package com.fenvonex.mxt.data.aura;

import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.resource.ResourceBar;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * An aura zone (mxt:aura_zone): the pools each chunk section under it holds. A zone covers the
 * dimensions it names; block auras and formations also place zones. Where several apply, the
 * highest priority wins.
 */
public record AuraZone(int priority, List<Identifier> dimensions, Map<Holder<Aura>, Pool> auras, ClientHud clientHud) {
    /**
     * Encodes a zone as its registry id, so the value must name an existing mxt:aura_zone entry
     * rather than define a zone inline.
     */
    public static final Codec<Holder<AuraZone>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.AURA_ZONE);
    /**
     * Every field is optional, so a bare {} decodes to priority 0, no dimensions, no pools and
     * ClientHud.NONE.
     */
    public static final Codec<AuraZone> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("priority", 0).forGetter(AuraZone::priority),
            Identifier.CODEC.listOf().optionalFieldOf("dimensions", List.of()).forGetter(AuraZone::dimensions),
            CollectionCodecs.map(Aura.CODEC, Pool.CODEC).optionalFieldOf("auras", Map.of()).forGetter(AuraZone::auras),
            ClientHud.CODEC.optionalFieldOf("client_hud", ClientHud.NONE).forGetter(AuraZone::clientHud)
    ).apply(i, AuraZone::new));
    /**
     * Sends the zone as a registry reference, which the receiving side resolves against its own
     * copy of the mxt:aura_zone registry.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<AuraZone>> STREAM_CODEC = ByteBufCodecs.holderRegistry(MxtResourceKeys.AURA_ZONE);

    /** One aura's pool per section: its capacity and what it regains per tick while players are near. */
    public record Pool(double maximum, double regen) {
        /**
         * Both values are rejected on decode when negative. maximum is required, while regen
         * defaults to 0.0 when it is left out.
         */
        public static final Codec<Pool> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, Double.MAX_VALUE).fieldOf("maximum").forGetter(Pool::maximum),
                Codec.doubleRange(0, Double.MAX_VALUE).optionalFieldOf("regen", 0.0).forGetter(Pool::regen)
        ).apply(i, Pool::new));
    }

    /** The HUD bars shown while the player stands in the zone. */
    public record ClientHud(Optional<Bar> storedAura, Optional<Bar> sensedConcentration) {
        /**
         * Default when client_hud is absent: neither bar is present.
         */
        public static final ClientHud NONE = new ClientHud(Optional.empty(), Optional.empty());
        public static final Codec<ClientHud> CODEC = RecordCodecBuilder.create(i -> i.group(
                Bar.CODEC.optionalFieldOf("stored_aura").forGetter(ClientHud::storedAura),
                Bar.CODEC.optionalFieldOf("sensed_concentration").forGetter(ClientHud::sensedConcentration)
        ).apply(i, ClientHud::new));
    }

    public record Bar(double maximum, ResourceBar.Anchor anchor, int order, int barIndex, boolean inverted) {
        /**
         * Unlike Pool, maximum here has no range check and defaults to 0.0. The other fields
         * default to the HOTBAR anchor, order 0, bar index 0 and not inverted.
         */
        public static final Codec<Bar> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.DOUBLE.optionalFieldOf("maximum", 0.0).forGetter(Bar::maximum),
                ResourceBar.Anchor.CODEC.optionalFieldOf("anchor", ResourceBar.Anchor.HOTBAR).forGetter(Bar::anchor),
                Codec.INT.optionalFieldOf("order", 0).forGetter(Bar::order),
                Codec.INT.optionalFieldOf("bar_index", 0).forGetter(Bar::barIndex),
                Codec.BOOL.optionalFieldOf("inverted", false).forGetter(Bar::inverted)
        ).apply(i, Bar::new));
    }
}
