/*
 * Decodes one claim: a single damage type or tag, read through the holder-or-tag list codec with
 * any list whose size isn't exactly one rejected, plus an optional attachment that falls back to
 * the element's default when read through attachment(double).
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

/** An element's claim on one damage type or damage type tag, optionally with its own attachment. */
public record DamageTypeClaim(Either<Holder<DamageType>, TagKey<DamageType>> type, Optional<Double> attachment) {
    // Written like one entry of a holder-or-tag list: "ns:id" or "#ns:tag".
    private static final Codec<Either<Holder<DamageType>, TagKey<DamageType>>> TYPE = RegistryCodecs.holderOrTagList(Registries.DAMAGE_TYPE).comapFlatMap(
            list -> list.size() == 1 ? DataResult.success(list.getFirst()) : DataResult.error(() -> "A claim names one damage type or tag"), List::of);
    /**
     * Encoding writes the single entry back as a one-element list, and an absent attachment is
     * left out.
     */
    public static final Codec<DamageTypeClaim> CODEC = RecordCodecBuilder.create(i -> i.group(
            TYPE.fieldOf("type").forGetter(DamageTypeClaim::type),
            Codec.DOUBLE.optionalFieldOf("attachment").forGetter(DamageTypeClaim::attachment)
    ).apply(i, DamageTypeClaim::new));

    /**
     * Uses the claim's own value if present, else elementDefault; e.g. a claim without one, on an
     * element whose damageAttachment is 1.0, gives 1.0.
     */
    public double attachment(double elementDefault) {
        return this.attachment.orElse(elementDefault);
    }
}
