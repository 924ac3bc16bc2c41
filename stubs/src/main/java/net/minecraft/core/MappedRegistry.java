// Stand-in for Minecraft's MappedRegistry: a registry kept in insertion order, with tags bound after loading.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

/**
 * Unlike the game's MappedRegistry, this stub never freezes, so register and bindValue still work
 * after loading has finished.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    /** A null value registers the key unbound, so entries loaded later can refer to it before it is decoded. */
    @Override
    public Holder.Reference<T> register(ResourceKey<T> key, @Nullable T value) {
        if (this.byId.containsKey(key.identifier())) throw new IllegalStateException("Duplicate registration " + key);
        Holder.Reference<T> reference = new Holder.Reference<>(key, value);
        this.byId.put(key.identifier(), reference);
        // If a value is already registered under another key, this stub points it at the new
        // reference without complaint, while the game's registry throws on a duplicate value.
        if (value != null) this.byValue.put(value, reference);
        return reference;
    }

    public void bindValue(ResourceKey<T> key, T value) {
        Holder.Reference<T> reference = this.byId.get(key.identifier());
        reference.bindValue(value);
        this.byValue.put(value, reference);
    }

    /** Drops the keys that were never bound (their entries failed to load). */
    public void removeUnbound() {
        this.byId.values().removeIf(reference -> !reference.isBound());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(this.byId.get(id));
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    @Override
    public int getId(T value) {
        Holder.Reference<T> reference = this.byValue.get(value);
        return reference == null ? -1 : new ArrayList<>(this.byId.values()).indexOf(reference);
    }

    @Override
    public Optional<Holder.Reference<T>> get(int id) {
        return id < 0 || id >= this.byId.size() ? Optional.empty() : Optional.of(new ArrayList<>(this.byId.values()).get(id));
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(this.byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> reference = this.byValue.get(value);
        return reference != null ? reference : Holder.direct(value);
    }

    @Override
    public Set<Identifier> keySet() {
        return this.byId.keySet();
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return new ArrayList<>(this.byId.values()).stream();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    /** Replaces every tag's members and tells each reference which tags it is in. */
    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) {
        this.tags.clear();
        this.tags.putAll(tags);
        Map<Holder.Reference<T>, Set<TagKey<T>>> byHolder = new IdentityHashMap<>();
        tags.forEach((tag, members) -> members.forEach(member -> {
            if (member instanceof Holder.Reference<T> reference) byHolder.computeIfAbsent(reference, k -> new java.util.HashSet<>()).add(tag);
        }));
        this.byId.values().forEach(reference -> reference.bindTags(byHolder.getOrDefault(reference, Set.of())));
    }

}
