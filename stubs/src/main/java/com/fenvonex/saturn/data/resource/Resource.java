// Stand-in for the framework's Resource: a value entities hold (saturn:resource datapack registry), bounded by formulas, shown by
// bars, optionally computed by a value provider instead of stored.
package com.fenvonex.saturn.data.resource;

import com.fenvonex.saturn.data.IconReference;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.fenvonex.saturn.util.formula.number.Constant;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

/**
 * Decodes a resource definition: maximum is required, minimum defaults to constant 0, bars to
 * none, particle color to 0xFFFFFF; CODEC instead names a registry entry.
 */
public record Resource(NumberProvider minimum, NumberProvider maximum, Optional<ResourceValueProvider> provider, List<ResourceBar> bars,
                       Optional<IconReference> icon, int particleColor) {
    public static final Codec<Holder<Resource>> CODEC = RegistryFixedCodec.create(SaturnResourceKeys.RESOURCE);
    public static final Codec<Resource> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            NumberProvider.CODEC.optionalFieldOf("minimum", new Constant(0)).forGetter(Resource::minimum),
            NumberProvider.CODEC.fieldOf("maximum").forGetter(Resource::maximum),
            ResourceValueProvider.CODEC.optionalFieldOf("provider").forGetter(Resource::provider),
            ResourceBar.CODEC.listOf().optionalFieldOf("bars", List.of()).forGetter(Resource::bars),
            IconReference.CODEC.optionalFieldOf("icon").forGetter(Resource::icon),
            Codec.INT.optionalFieldOf("particle_color", 0xFFFFFF).forGetter(Resource::particleColor)
    ).apply(i, Resource::new));
}
