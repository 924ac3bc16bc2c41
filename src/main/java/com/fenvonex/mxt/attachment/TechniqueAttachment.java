/*
 * Tracks learned techniques in a LinkedHashSet, which keeps learning order and refuses duplicates,
 * alongside a progression holder of per-technique levels. learn() calls markDirty() only when the
 * set really changes, so the change tracker sees no update for a repeated technique. The codec
 * writes the set as a list and rebuilds a set on decode, which collapses any repeated entries.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.cultivation.Technique;
import com.fenvonex.mxt.data.progression.ProgressionHolder;
import com.fenvonex.saturn.util.AbstractChangeTrackable;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;

/** The techniques an entity has learned, in learning order, and the level each one is at. */
public final class TechniqueAttachment extends AbstractChangeTrackable {
    public static final MapCodec<TechniqueAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Technique.CODEC.listOf().optionalFieldOf("learned", List.of()).forGetter(attachment -> List.copyOf(attachment.learned)),
            ProgressionHolder.codec(Technique.CODEC).optionalFieldOf("levels", new ProgressionHolder<>()).forGetter(TechniqueAttachment::levels)
    ).apply(i, TechniqueAttachment::new));
    private final Set<Holder<Technique>> learned;
    private final ProgressionHolder<Technique> levels;

    public TechniqueAttachment() {
        this(List.of(), new ProgressionHolder<>());
    }

    private TechniqueAttachment(Collection<Holder<Technique>> learned, ProgressionHolder<Technique> levels) {
        // The set is always a new LinkedHashSet, so copy() never shares it with the source; levels
        // is a new ProgressionHolder built from the argument.
        this.learned = new LinkedHashSet<>(learned);
        this.levels = new ProgressionHolder<>(levels);
    }

    public TechniqueAttachment copy() {
        return new TechniqueAttachment(this.learned, this.levels);
    }

    public Collection<Holder<Technique>> learnedTechniques() {
        // Returns the internal set itself, not a copy.
        return this.learned;
    }

    public ProgressionHolder<Technique> levels() {
        return this.levels;
    }

    /** False when it was already learned. */
    public boolean learn(Holder<Technique> technique) {
        if (!this.learned.add(technique)) return false;
        this.markDirty();
        return true;
    }
}
