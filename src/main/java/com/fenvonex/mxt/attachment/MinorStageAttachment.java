/*
 * Records the best minor stage reached in each realm stage. Only higher values are kept, and the
 * records are saved under "records".
 */
package com.fenvonex.mxt.attachment;

import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/** The highest minor stage an entity has reached in each realm stage. */
public final class MinorStageAttachment {
    public static final MapCodec<MinorStageAttachment> CODEC = CollectionCodecs.map(RealmStage.CODEC, Codec.INT).fieldOf("records")
            .xmap(MinorStageAttachment::new, attachment -> attachment.records);
    private final Map<Holder<RealmStage>, Integer> records;

    public MinorStageAttachment() {
        this(Map.of());
    }

    private MinorStageAttachment(Map<Holder<RealmStage>, Integer> records) {
        // Copies into a mutable linked map, since record writes into it and the default input is
        // Map.of().
        this.records = new LinkedHashMap<>(records);
    }

    /** -1 when the stage has no record. */
    public int minorStageRecord(Holder<RealmStage> stage) {
        // -1 sits below any minor stage, so a first record of any value that is 0 or more replaces
        // it.
        return this.records.getOrDefault(stage, -1);
    }

    public void record(Holder<RealmStage> stage, int minorStage) {
        // Keeps the larger value. Example: 3 followed by 2 stays 3, and a later 5 makes it 5.
        this.records.merge(stage, minorStage, Math::max);
    }
}
