/*
 * Describes a spirit root as a list of weighted element references plus an optional quality; the
 * nested ElementWeight pairs one element with its weight.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.mxt.data.quality.ItemQuality;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/** A spirit root (mxt:spirit_root): the elements it carries, each with a weight, and its quality. */
public record SpiritRoot(List<ElementWeight> elements, Optional<Holder<ItemQuality>> quality) {
    /**
     * Refers to a spirit root by its registry id.
     */
    public static final Codec<Holder<SpiritRoot>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.SPIRIT_ROOT);
    /**
     * Both fields are optional: an empty object gives a root with no elements and no quality.
     */
    public static final Codec<SpiritRoot> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            ElementWeight.CODEC.listOf().optionalFieldOf("elements", List.of()).forGetter(SpiritRoot::elements),
            RegistryFixedCodec.create(MxtResourceKeys.ITEM_QUALITY).optionalFieldOf("quality").forGetter(SpiritRoot::quality)
    ).apply(i, SpiritRoot::new));

    /**
     * Pairs one element reference with its weight within a root.
     */
    public record ElementWeight(Holder<Element> element, double weight) {
        /**
         * weight defaults to 1.0, so elements listed without one count equally; any double is
         * accepted.
         */
        public static final Codec<ElementWeight> CODEC = RecordCodecBuilder.create(i -> i.group(
                Element.CODEC.fieldOf("element").forGetter(ElementWeight::element),
                Codec.DOUBLE.optionalFieldOf("weight", 1.0).forGetter(ElementWeight::weight)
        ).apply(i, ElementWeight::new));
    }
}
