/*
 * Tracks every curse on an entity with its stack count and expiry, and separately the set of ids
 * that laid each curse. Both maps are copied into mutable linked maps on construction, keeping
 * insertion order. Missing saved fields decode as empty.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.curse.Curse;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/** The curses an entity holds, each with its stacks and expiry, and what laid each one. */
public record CurseHolderAttachment(Map<Holder<Curse>, State> instances, Sources sources) {
    public static final MapCodec<CurseHolderAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CollectionCodecs.map(Curse.CODEC, State.CODEC).optionalFieldOf("instances", Map.of()).forGetter(CurseHolderAttachment::instances),
            Sources.CODEC.optionalFieldOf("sources", new Sources(Map.of())).forGetter(CurseHolderAttachment::sources)
    ).apply(i, CurseHolderAttachment::new));

    /**
     * Replaces the passed map, such as Map.of() or a decoded one, with a mutable copy of its own.
     */
    public CurseHolderAttachment {
        instances = new LinkedHashMap<>(instances);
    }

    public CurseHolderAttachment() {
        this(Map.of(), new Sources(Map.of()));
    }

    /** expiresAt is a game time; a negative one never expires. */
    public record State(int stacks, long expiresAt) {
        /**
         * Defaults: a missing stacks field reads as 1, and a missing expiry reads as -1, which
         * never expires.
         */
        public static final Codec<State> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.optionalFieldOf("stacks", 1).forGetter(State::stacks),
                Codec.LONG.optionalFieldOf("expires_at", -1L).forGetter(State::expiresAt)
        ).apply(i, State::new));
    }

    public record Sources(Map<Holder<Curse>, Set<Identifier>> byCurse) {
        /**
         * Saved as a list per curse and read back with Set.copyOf, so duplicate ids collapse into
         * one; Set.copyOf keeps no order.
         */
        static final Codec<Sources> CODEC = CollectionCodecs.map(Curse.CODEC, Identifier.CODEC.listOf().<Set<Identifier>>xmap(Set::copyOf, List::copyOf))
                .xmap(Sources::new, Sources::byCurse);

        /**
         * The outer map is copied and mutable, while the sets inside may still be the unmodifiable
         * ones Set.copyOf made.
         */
        public Sources {
            byCurse = new LinkedHashMap<>(byCurse);
        }

        /**
         * An unknown curse gives the empty, unmodifiable Set.of().
         */
        public Set<Identifier> of(Holder<Curse> curse) {
            return this.byCurse.getOrDefault(curse, Set.of());
        }
    }
}
