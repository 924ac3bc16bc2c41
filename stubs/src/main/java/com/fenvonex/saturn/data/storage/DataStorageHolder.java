// Stand-in for the framework's DataStorageHolder: data storages by key, one of each kind; unchanged by with(), which gives a copy.
package com.fenvonex.saturn.data.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class DataStorageHolder<K> {
    private final Map<K, List<DataStorage>> storages;

    public DataStorageHolder() {
        this(Map.of());
    }

    private DataStorageHolder(Map<K, List<DataStorage>> storages) {
        this.storages = storages;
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
