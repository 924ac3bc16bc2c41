// Stand-in for Minecraft's Registry: named entries of one kind, each with a reference holder and tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    Holder.Reference<T> register(ResourceKey<T> key, T value);

    Optional<Holder.Reference<T>> get(Identifier id);

    Optional<ResourceKey<T>> getResourceKey(T value);

    Set<Identifier> keySet();

    /** The entry's network id: its place in registration order, or -1. */
    int getId(T value);

    Optional<Holder.Reference<T>> get(int id);

    default Identifier getKey(T value) {
        return getResourceKey(value).map(ResourceKey::identifier).orElse(null);
    }

    default Optional<T> getOptional(Identifier id) {
        return get(id).map(Holder.Reference::value);
    }

    default T getValue(Identifier id) {
        return getOptional(id).orElse(null);
    }

    default boolean containsKey(Identifier id) {
        return get(id).isPresent();
    }

    /** The entry by its id. */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(id -> getOptional(id).map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key() + ": " + id)), this::getKey);
    }

    default Stream<T> stream() {
        return listElements().map(Holder.Reference::value);
    }

    default Holder<T> wrapAsHolder(T value) {
        return getResourceKey(value).<Holder<T>>flatMap(this::get).orElseGet(() -> Holder.direct(value));
    }

    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        @SuppressWarnings("unchecked")
        Registry<T> own = (Registry<T>) registry;
        own.register(ResourceKey.create(own.key(), id), value);
        return value;
    }
}
