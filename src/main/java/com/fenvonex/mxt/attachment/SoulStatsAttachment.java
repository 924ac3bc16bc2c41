/*
 * Holds four soul statistics as doubles and reports changes through the inherited change tracking.
 * Every mutator validates its value, assigns it, and then calls markDirty. Construction goes
 * through the same validation, so decoded and default instances obey the same rules as later
 * edits.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.saturn.util.AbstractChangeTrackable;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class SoulStatsAttachment extends AbstractChangeTrackable {
    /**
     * Missing or unreadable fields default to 0.0. However, a readable but infinite or NaN value
     * reaches the constructor and throws IllegalArgumentException rather than returning a codec
     * error.
     */
    public static final MapCodec<SoulStatsAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.lenientOptionalFieldOf("karma", 0.0D).forGetter(SoulStatsAttachment::karma),
            Codec.DOUBLE.lenientOptionalFieldOf("heart_demon", 0.0D).forGetter(SoulStatsAttachment::heartDemon),
            Codec.DOUBLE.lenientOptionalFieldOf("strength", 0.0D).forGetter(SoulStatsAttachment::soulStrength),
            Codec.DOUBLE.lenientOptionalFieldOf("sense_range", 0.0D).forGetter(SoulStatsAttachment::soulSenseRange)
    ).apply(i, SoulStatsAttachment::new));
    private double karma;
    private double heartDemon;
    private double soulStrength;
    private double soulSenseRange;

    public SoulStatsAttachment() {
        this(0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Construction does not call markDirty, so a freshly built or decoded instance starts out
     * unmarked.
     */
    private SoulStatsAttachment(double karma, double heartDemon, double soulStrength, double soulSenseRange) {
        validate(karma, "Karma");
        validate(heartDemon, "Heart demon");
        validate(soulStrength, "Soul strength");
        validateRange(soulSenseRange);
        this.karma = karma;
        this.heartDemon = heartDemon;
        this.soulStrength = soulStrength;
        this.soulSenseRange = soulSenseRange;
    }

    public double karma() {
        return this.karma;
    }

    public double heartDemon() {
        return this.heartDemon;
    }

    public double soulStrength() {
        return this.soulStrength;
    }

    public double soulSenseRange() {
        return this.soulSenseRange;
    }

    public void resetSoul() {
        // Marks the attachment dirty even when every stat was already zero.
        this.karma = this.heartDemon = this.soulStrength = this.soulSenseRange = 0.0D;
        this.markDirty();
    }

    /**
     * Validation runs before assignment, so a rejected value leaves the old one in place and
     * nothing is marked dirty.
     */
    public void setKarma(double value) {
        validate(value, "Karma");
        this.karma = value;
        this.markDirty();
    }

    public void setHeartDemon(double value) {
        validate(value, "Heart demon");
        this.heartDemon = value;
        this.markDirty();
    }

    public void setSoulStrength(double value) {
        validate(value, "Soul strength");
        this.soulStrength = value;
        this.markDirty();
    }

    public void setSoulSenseRange(double value) {
        validateRange(value);
        this.soulSenseRange = value;
        this.markDirty();
    }

    private static void validate(double value, String name) {
        if (!Double.isFinite(value)) throw new IllegalArgumentException(name + " must be finite");
    }

    private static void validateRange(double value) {
        // Karma, heart demon and strength may be negative, but the range may not: -1.0 throws.
        // -0.0 passes, since -0.0 < 0 is false.
        if (!Double.isFinite(value) || value < 0) throw new IllegalArgumentException("Soul sense range must be non-negative");
    }
}
