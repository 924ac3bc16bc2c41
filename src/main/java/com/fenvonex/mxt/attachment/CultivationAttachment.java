/*
 * Tracks an entity's cultivation: the selected method, whether it is running, the next tick at
 * which a step may run, and per aura both progress and realm stage. The setters report every
 * change through markDirty from AbstractChangeTrackable. The codec saves all five fields and fills
 * in defaults for missing ones.
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.Cultivation;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.saturn.util.AbstractChangeTrackable;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.Object2DoubleLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2DoubleMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;

import org.jspecify.annotations.Nullable;

/** An entity's cultivation: the selected method, whether it runs, progress and realm stage per aura chain. */
public final class CultivationAttachment extends AbstractChangeTrackable {
    /**
     * Missing fields decode as no method, not cultivating, no progress, no stages and tick 0.
     */
    public static final MapCodec<CultivationAttachment> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Cultivation.CODEC.optionalFieldOf("cultivation").forGetter(CultivationAttachment::cultivation),
            Codec.BOOL.optionalFieldOf("cultivating", false).forGetter(CultivationAttachment::cultivating),
            CollectionCodecs.doubleMap(Aura.CODEC).optionalFieldOf("progress", new Object2DoubleLinkedOpenHashMap<>()).forGetter(CultivationAttachment::cultivationProgresses),
            CollectionCodecs.map(Aura.CODEC, RealmStage.CODEC).optionalFieldOf("realm_stages", Map.of()).forGetter(CultivationAttachment::realmStages),
            Codec.LONG.optionalFieldOf("next_cultivate_tick", 0L).forGetter(CultivationAttachment::nextCultivateTick)
    ).apply(i, CultivationAttachment::new));

    /**
     * Null when no method has been selected; exposed as an Optional.
     */
    private @Nullable Holder<Cultivation> cultivation;
    private boolean cultivating;
    /**
     * Kept linked, so iteration follows the order in which auras were first given progress.
     */
    private final Object2DoubleMap<Holder<Aura>> progress;
    private final Map<Holder<Aura>, Holder<RealmStage>> stages;
    private long nextCultivateTick;

    public CultivationAttachment() {
        this(Optional.empty(), false, new Object2DoubleLinkedOpenHashMap<>(), Map.of(), 0L);
    }

    /**
     * Copies progress and stages into new mutable linked maps; the no-argument constructor passes
     * Map.of(), which could not take a put.
     */
    private CultivationAttachment(Optional<Holder<Cultivation>> cultivation, boolean cultivating, Object2DoubleMap<Holder<Aura>> progress,
                                  Map<Holder<Aura>, Holder<RealmStage>> stages, long nextCultivateTick) {
        this.cultivation = cultivation.orElse(null);
        this.cultivating = cultivating;
        this.progress = new Object2DoubleLinkedOpenHashMap<>(progress);
        this.stages = new LinkedHashMap<>(stages);
        this.nextCultivateTick = nextCultivateTick;
    }

    public Optional<Holder<Cultivation>> cultivation() {
        return Optional.ofNullable(this.cultivation);
    }

    public boolean cultivating() {
        return this.cultivating;
    }

    /** Progress per aura chain, in the order the chains were first cultivated. */
    public Object2DoubleMap<Holder<Aura>> cultivationProgresses() {
        // The live map. Writing through it does not call markDirty, while setProgress does.
        return this.progress;
    }

    public double cultivationProgress(Holder<Aura> aura) {
        // An aura that has never progressed reads as 0.0.
        return this.progress.getOrDefault(aura, 0.0);
    }

    public Map<Holder<Aura>, Holder<RealmStage>> realmStages() {
        return this.stages;
    }

    /**
     * Null when the aura has no stage yet.
     */
    public @Nullable Holder<RealmStage> realmStage(Holder<Aura> aura) {
        return this.stages.get(aura);
    }

    /** The game tick at or after which the next cultivation step runs. */
    public long nextCultivateTick() {
        return this.nextCultivateTick;
    }

    /** Selecting another method stops the running one. */
    public void select(Holder<Cultivation> cultivation) {
        // Choosing the method already selected returns early: cultivation keeps running and
        // nothing is marked dirty.
        if (cultivation.equals(this.cultivation)) return;
        this.cultivation = cultivation;
        this.cultivating = false;
        this.markDirty();
    }

    /**
     * Sets both values together, so starting or stopping also moves the time of the next step.
     */
    public void setCultivating(boolean cultivating, long nextCultivateTick) {
        this.cultivating = cultivating;
        this.nextCultivateTick = nextCultivateTick;
        this.markDirty();
    }

    public void setNextCultivateTick(long tick) {
        this.nextCultivateTick = tick;
        this.markDirty();
    }

    public void setProgress(Holder<Aura> aura, double value) {
        this.progress.put(aura, value);
        this.markDirty();
    }

    public void setRealmStage(Holder<Aura> aura, Holder<RealmStage> stage) {
        this.stages.put(aura, stage);
        this.markDirty();
    }
}
