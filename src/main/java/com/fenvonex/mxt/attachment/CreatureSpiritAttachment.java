/*
 * Keeps a creature's optional profile, its intelligence, its inner core stack and its per-profile
 * progression levels. apply replaces the first three together. The levels holder is built once per
 * attachment and stays in place, and callers change it through the getter.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.creature.CreatureProfile;
import com.fenvonex.mxt.data.progression.ProgressionHolder;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** What a creature became: its profile, its intelligence, the inner core it carries and its profile levels. */
public final class CreatureSpiritAttachment {
    /**
     * Every field is optional. Missing data decodes as no profile, intelligence 0, an empty core
     * and an empty progression holder.
     */
    public static final MapCodec<CreatureSpiritAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            CreatureProfile.CODEC.optionalFieldOf("profile").forGetter(CreatureSpiritAttachment::profile),
            Codec.DOUBLE.optionalFieldOf("intelligence", 0.0).forGetter(CreatureSpiritAttachment::intelligence),
            ItemStack.OPTIONAL_CODEC.optionalFieldOf("inner_core", ItemStack.EMPTY).forGetter(CreatureSpiritAttachment::innerCore),
            ProgressionHolder.codec(CreatureProfile.CODEC).optionalFieldOf("levels", new ProgressionHolder<>()).forGetter(CreatureSpiritAttachment::profileLevels)
    ).apply(i, CreatureSpiritAttachment::new));
    /**
     * Null means no profile yet; profile() turns this into an Optional.
     */
    private @Nullable Holder<CreatureProfile> profile;
    private double intelligence;
    private ItemStack innerCore;
    /**
     * Final: apply never replaces it, so progression carries over when the profile changes.
     */
    private final ProgressionHolder<CreatureProfile> profileLevels;

    public CreatureSpiritAttachment() {
        this(Optional.empty(), 0.0, ItemStack.EMPTY, new ProgressionHolder<>());
    }

    private CreatureSpiritAttachment(Optional<Holder<CreatureProfile>> profile, double intelligence, ItemStack innerCore, ProgressionHolder<CreatureProfile> levels) {
        this.profile = profile.orElse(null);
        this.intelligence = intelligence;
        this.innerCore = innerCore;
        // Wraps the decoded holder in a new one, so the single default instance the codec gives
        // for a missing "levels" field is never kept as this attachment's holder.
        this.profileLevels = new ProgressionHolder<>(levels);
    }

    /**
     * Leaves profileLevels untouched. The core is copied so that later changes to the caller's
     * stack do not reach the stored one.
     */
    public void apply(Holder<CreatureProfile> profile, double intelligence, ItemStack innerCore) {
        this.profile = profile;
        this.intelligence = intelligence;
        this.innerCore = innerCore.copy();
    }

    public Optional<Holder<CreatureProfile>> profile() {
        return Optional.ofNullable(this.profile);
    }

    public double intelligence() {
        return this.intelligence;
    }

    /**
     * Returns the stored stack itself, so changing it changes the attachment.
     */
    public ItemStack innerCore() {
        return this.innerCore;
    }

    public ProgressionHolder<CreatureProfile> profileLevels() {
        return this.profileLevels;
    }
}
