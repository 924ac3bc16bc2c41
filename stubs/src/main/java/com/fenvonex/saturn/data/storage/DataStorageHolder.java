// Stand-in for the framework's DataStorageHolder: data storages by key, one of each kind; unchanged by with(), which gives a copy.
package com.fenvonex.saturn.data.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Maps keys to storage lists; with() returns a copy where the new storage replaces any of exactly
 * the same class under that key, and get() finds the first of a kind, subclasses included.
 */
public final class DataStorageHolder<K> {
    private final Map<K, List<DataStorage>> storages;

    public DataStorageHolder() {
        this(Map.of());
    }

    private DataStorageHolder(Map<K, List<DataStorage>> storages) {
        this.storages = storages;
    }

    /** Written as a list of {key, storages: [...]}. */
    public static <K> Codec<DataStorageHolder<K>> codec(Codec<K> keyCodec) {
        Codec<Map.Entry<K, List<DataStorage>>> entry = RecordCodecBuilder.create(i -> i.group(
                keyCodec.fieldOf("key").forGetter(Map.Entry::getKey),
                DataStorage.CODEC.listOf().fieldOf("storages").forGetter(Map.Entry::getValue)
        ).apply(i, Map::entry));
        return entry.listOf().xmap(entries -> {
            Map<K, List<DataStorage>> storages = new LinkedHashMap<>();
            entries.forEach(e -> storages.put(e.getKey(), List.copyOf(e.getValue())));
            return new DataStorageHolder<>(Map.copyOf(storages));
        }, holder -> List.copyOf(holder.storages.entrySet()));
    }

    public <T extends DataStorage> Optional<T> get(K key, Class<T> kind) {
        return this.storages.getOrDefault(key, List.of()).stream().filter(kind::isInstance).map(kind::cast).findFirst();
    }

    /** A copy with the storage replacing the key's storage of the same kind. */
    public DataStorageHolder<K> with(K key, DataStorage storage) {
        Map<K, List<DataStorage>> copy = new LinkedHashMap<>(this.storages);
        List<DataStorage> list = new ArrayList<>(copy.getOrDefault(key, List.of()));
        list.removeIf(existing -> existing.getClass() == storage.getClass());
        list.add(storage);
        copy.put(key, List.copyOf(list));
        return new DataStorageHolder<>(Map.copyOf(copy));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataStorageHolder<?> holder && holder.storages.equals(this.storages);
    }

    @Override
    public int hashCode() {
        return this.storages.hashCode();
    }
}
