/*
 * Holds the quality constraint on a stack, decoded as fields inlined into an enclosing map codec.
 */
package com.fenvonex.mxt.data.quality;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;

/** Which qualities a stack may have: one of {@code qualities} when listed, and at least {@code min_quality} when set. */
public record QualityRequirement(List<Holder<ItemQuality>> qualities, Optional<Holder<ItemQuality>> minQuality) {
    public static final MapCodec<QualityRequirement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ItemQuality.CODEC.listOf().optionalFieldOf("qualities", List.of()).forGetter(QualityRequirement::qualities),
            ItemQuality.CODEC.optionalFieldOf("min_quality").forGetter(QualityRequirement::minQuality)
    ).apply(i, QualityRequirement::new));

    /**
     * True only when neither constraint is set, for example an object with no qualities list and
     * no min_quality.
     */
    public boolean isEmpty() {
        return this.qualities.isEmpty() && this.minQuality.isEmpty();
    }

    /**
     * Looks only at the list and does not consult min_quality. An empty list admits every quality;
     * otherwise the quality must be one of the listed holders.
     */
    public boolean admits(Holder<ItemQuality> quality) {
        return this.qualities.isEmpty() || this.qualities.contains(quality);
    }
}
