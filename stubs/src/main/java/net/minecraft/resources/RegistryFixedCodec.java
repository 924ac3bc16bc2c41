// Stand-in for Minecraft's RegistryFixedCodec: a registry entry written as its id and read back through the format's registries.
package net.minecraft.resources;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

public record RegistryFixedCodec<E>(ResourceKey<? extends Registry<E>> registryKey) implements Codec<Holder<E>> {
    public static <E> RegistryFixedCodec<E> create(ResourceKey<? extends Registry<E>> registryKey) {
        return new RegistryFixedCodec<>(registryKey);
    }

    @Override
    public <T> DataResult<T> encode(Holder<E> holder, DynamicOps<T> ops, T prefix) {
        // Any keyed holder encodes with any format here; the game's codec needs registry-aware ops
        // and a holder that belongs to their registries.
        return holder.unwrapKey().map(key -> Identifier.CODEC.encode(key.identifier(), ops, prefix))
                .orElseGet(() -> DataResult.error(() -> "Elements from registry " + this.registryKey.identifier() + " can't be serialized to a value"));
    }

    @Override
    public <T> DataResult<Pair<Holder<E>, T>> decode(DynamicOps<T> ops, T input) {
        if (!(ops instanceof RegistryOps<T> registryOps)) return DataResult.error(() -> "Can't access registry " + this.registryKey.identifier());
        return registryOps.<E>lookup(this.registryKey).map(lookup -> Identifier.CODEC.decode(ops, input).flatMap(pair -> lookup.get(ResourceKey.create(this.registryKey, pair.getFirst()))
                        .<DataResult<Pair<Holder<E>, T>>>map(holder -> DataResult.success(Pair.of(holder, pair.getSecond())))
                        .orElseGet(() -> DataResult.error(() -> "Failed to get element " + pair.getFirst()))))
                .orElseGet(() -> DataResult.error(() -> "Can't access registry " + this.registryKey.identifier()));
    }
}
