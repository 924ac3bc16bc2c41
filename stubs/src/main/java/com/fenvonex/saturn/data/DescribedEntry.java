// Stand-in for the framework's DescribedEntry: a value under a named field with an optional description (a translation key).
package com.fenvonex.saturn.data;

import com.fenvonex.saturn.util.codec.MiscCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.network.chat.Component;

public record DescribedEntry<T>(T value, Optional<Component> description) {
    public static <T> Codec<DescribedEntry<T>> codec(Codec<T> codec, String name) {
        return RecordCodecBuilder.create(i -> i.group(
                codec.fieldOf(name).forGetter(DescribedEntry<T>::value),
                MiscCodecs.TRANSLATABLE_COMPONENT.optionalFieldOf("description").forGetter(DescribedEntry<T>::description)
        ).apply(i, DescribedEntry::new));
    }
}
