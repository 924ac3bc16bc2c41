// Stand-in for the framework's Ability: an entry of the saturn:ability datapack registry, written as its type's fields beside "type".
package com.fenvonex.saturn.data.ability;

import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryFixedCodec;

public record Ability(AbilityType type) {
    public static final Codec<Holder<Ability>> CODEC = RegistryFixedCodec.create(SaturnResourceKeys.ABILITY);
    public static final Codec<Ability> DIRECT_CODEC = AbilityType.CODEC.xmap(Ability::new, Ability::type);
}
