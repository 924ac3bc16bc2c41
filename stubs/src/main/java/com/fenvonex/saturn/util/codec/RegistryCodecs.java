// Stand-in for the framework's RegistryCodecs: lists of registry entries and tags ("ns:id" or "#ns:tag", one or a list).
package com.fenvonex.saturn.util.codec;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryFixedCodec;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class RegistryCodecs {
    private RegistryCodecs() {
    }

    public static <T> Codec<List<Either<Holder<T>, TagKey<T>>>> holderOrTagList(ResourceKey<? extends Registry<T>> key) {
        Codec<TagKey<T>> tag = Codec.STRING.comapFlatMap(text -> text.startsWith("#")
                ? Identifier.read(text.substring(1)).map(id -> TagKey.create(key, id))
                : DataResult.error(() -> "Not a tag: " + text), value -> "#" + value.location());
        Codec<Either<Holder<T>, TagKey<T>>> entry = Codec.either(RegistryFixedCodec.create(key), tag);
        return Codec.either(entry.listOf(), entry).xmap(either -> either.map(list -> list, List::of),
                list -> list.size() == 1 ? Either.right(list.getFirst()) : Either.left(list));
    }

    public static <T> boolean matches(List<Either<Holder<T>, TagKey<T>>> list, Holder<T> holder) {
        return list.stream().anyMatch(entry -> entry.map(value -> value.equals(holder) || value.unwrapKey().isPresent() && value.unwrapKey().equals(holder.unwrapKey()), holder::is));
    }

    public static <T> boolean matches(List<Either<Holder<T>, TagKey<T>>> list, Registry<T> registry, T value) {
        return matches(list, registry.wrapAsHolder(value));
    }

    /** The entries named, with each tag's members, in list order. */
    public static <T> Stream<Holder<T>> resolve(List<Either<Holder<T>, TagKey<T>>> list, HolderLookup<T> lookup) {
        return list.stream().flatMap(entry -> entry.map(Stream::of, tag -> lookup.listElements().filter(holder -> holder.is(tag)).map(holder -> (Holder<T>) holder))).distinct();
    }

    public static <T> Stream<Holder<T>> resolve(List<Either<Holder<T>, TagKey<T>>> list, HolderLookup.Provider registries, ResourceKey<? extends Registry<T>> key) {
        return resolve(list, registries.lookupOrThrow(key));
    }
}
