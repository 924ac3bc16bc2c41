/*
 * Holds a mutable soul record on an entity: an origin UUID kept as text, a creation time, a source
 * string and an optional manifestation UUID. An empty origin string is the only marker of an
 * inactive record, so active() reads just that field. clear() sets every field back to the same
 * values that the no-argument constructor and the codec defaults use. activate() overwrites all
 * four fields at once, and the codec goes through the accessors, turning the nullable
 * manifestation into an Optional in both directions.
 */
package com.fenvonex.mxt.attachment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

import org.jspecify.annotations.Nullable;

/** An entity's record of the soul it left: who it came from, when, why, and the ghost that shows it. */
public final class SoulAttachment {
    /**
     * Every key is optional, with defaults equal to the cleared state, so a record saved while
     * inactive or missing keys decodes as inactive; an absent manifestation is simply left out.
     */
    public static final MapCodec<SoulAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("origin", "").forGetter(SoulAttachment::origin),
            Codec.LONG.optionalFieldOf("created_at", -1L).forGetter(SoulAttachment::createdAt),
            Codec.STRING.optionalFieldOf("source", "").forGetter(SoulAttachment::source),
            UUIDUtil.CODEC.optionalFieldOf("manifestation").forGetter(SoulAttachment::manifestation)
    ).apply(i, SoulAttachment::new));
    /** The origin's UUID in text form; empty while no soul is recorded. */
    private String origin;
    /**
     * -1 whenever the record is cleared or newly built; activate() stores whatever time the caller
     * passes.
     */
    private long createdAt;
    private String source;
    /**
     * Null while no manifestation is tracked; outside code only ever sees it wrapped by
     * manifestation().
     */
    private @Nullable UUID manifestation;

    public SoulAttachment() {
        this("", -1L, "", Optional.empty());
    }

    private SoulAttachment(String origin, long createdAt, String source, Optional<UUID> manifestation) {
        this.origin = origin;
        this.createdAt = createdAt;
        this.source = source;
        // The codec supplies an Optional; unwrapping it to null here keeps the field in the same
        // form that clear() leaves it.
        this.manifestation = manifestation.orElse(null);
    }

    public boolean active() {
        return !this.origin.isEmpty();
    }

    /**
     * Replaces every field, including an origin already recorded, without checking active() first.
     */
    public void activate(UUID origin, long createdAt, String source, UUID manifestation) {
        this.origin = origin.toString();
        this.createdAt = createdAt;
        this.source = source;
        this.manifestation = manifestation;
    }

    public void clear() {
        this.origin = "";
        this.createdAt = -1L;
        this.source = "";
        this.manifestation = null;
    }

    public String origin() {
        return this.origin;
    }

    public long createdAt() {
        return this.createdAt;
    }

    public String source() {
        return this.source;
    }

    public Optional<UUID> manifestation() {
        return Optional.ofNullable(this.manifestation);
    }
}
