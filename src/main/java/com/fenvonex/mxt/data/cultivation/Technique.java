/*
 * Defines a technique's data and answers the progression-owner queries for it. Decoding takes the
 * book's hold look from HoldBinding's defaults, reads the abilities as a holder-or-tag list, and
 * reads the per-level multipliers as a map keyed by progression reference. At run time entryLevel
 * reports the starting level, and damageMultiplier looks the given level up in configuration and
 * applies its formula only to abilities the list matches.
 */
package com.fenvonex.mxt.data.cultivation;

import com.fenvonex.mxt.data.item.HoldBinding;
import com.fenvonex.mxt.data.progression.Progression;
import com.fenvonex.mxt.data.progression.ProgressionOwner;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.fenvonex.saturn.util.codec.RegistryCodecs;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemUseAnimation;

/**
 * A technique (mxt:technique): how its book reads and looks, the abilities it concerns, and its
 * progression: it is learned at `default_level`, and `configuration` gives the damage multiplier
 * of its abilities at each level above.
 */
public record Technique(NumberProvider learnTime, ItemUseAnimation holdAnimation, Holder<SoundEvent> holdSound, int primaryColor,
                        int secondaryColor, List<Either<Holder<Ability>, TagKey<Ability>>> abilities,
                        Optional<Holder<Progression>> defaultLevel, Map<Holder<Progression>, NumberProvider> configuration) implements ProgressionOwner {
    /**
     * Refers to a technique by its registry id.
     */
    public static final Codec<Holder<Technique>> CODEC = RegistryFixedCodec.create(MxtResourceKeys.TECHNIQUE);
    /**
     * learn_time defaults to the constant 0; hold animation and sound share HoldBinding's defaults
     * (bow use, page-turn sound); colours default to 0x0e54a0 and 0xe4e8eb; abilities and
     * configuration default to empty, which leaves every multiplier at 1.0.
     */
    public static final Codec<Technique> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            NumberProvider.CODEC.optionalFieldOf("learn_time", new Constant(0)).forGetter(Technique::learnTime),
            ItemUseAnimation.CODEC.optionalFieldOf("hold_animation", HoldBinding.DEFAULT_HOLD_ANIMATION).forGetter(Technique::holdAnimation),
            SoundEvent.CODEC.optionalFieldOf("hold_sound", HoldBinding.DEFAULT_HOLD_SOUND).forGetter(Technique::holdSound),
            Codec.INT.optionalFieldOf("primary_color", 0x0e54a0).forGetter(Technique::primaryColor),
            Codec.INT.optionalFieldOf("secondary_color", 0xe4e8eb).forGetter(Technique::secondaryColor),
            RegistryCodecs.holderOrTagList(SaturnResourceKeys.ABILITY).optionalFieldOf("abilities", List.of()).forGetter(Technique::abilities),
            Progression.CODEC.optionalFieldOf("default_level").forGetter(Technique::defaultLevel),
            CollectionCodecs.map(Progression.CODEC, NumberProvider.CODEC).optionalFieldOf("configuration", Map.of()).forGetter(Technique::configuration)
    ).apply(i, Technique::new));

    /**
     * Empty when the data names no default_level.
     */
    @Override
    public Optional<Holder<Progression>> entryLevel() {
        return this.defaultLevel;
    }

    /**
     * Returns 1.0, unchanged damage, unless the level has an entry in configuration and the
     * ability is one of the listed abilities or in a listed tag; e.g. with configuration {level2:
     * 1.5} and a matching ability, level2 gives 1.5 and level3 gives 1.0.
     */
    @Override
    public double damageMultiplier(Holder<Progression> level, Holder<Ability> ability, FormulaContext context) {
        // A level missing from the map gives null here, which the next line treats as no
        // multiplier.
        NumberProvider multiplier = this.configuration.get(level);
        // The formula is evaluated on every call with the caller's context, so its result may
        // differ between calls.
        return multiplier == null || !RegistryCodecs.matches(this.abilities, ability) ? 1.0 : multiplier.evaluate(context);
    }
}
