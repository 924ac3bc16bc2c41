package com.fenvonex.mxt.data.progression;

import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.saturn.registry.cache.ChainCache;
import com.fenvonex.saturn.util.AbstractChangeTrackable;
import com.fenvonex.saturn.util.chain.Chain;
import com.fenvonex.saturn.util.codec.CollectionCodecs;
import com.mojang.serialization.Codec;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;

import org.jetbrains.annotations.Nullable;

/**
 * An owner → {@link Progression level} container that stores only levels differing from an owner's entry level.
 */
public final class ProgressionHolder<T extends ProgressionOwner> extends AbstractChangeTrackable {
    /**
     * An owner with no entry here is at its entry level. Insertion order is kept, so iteration and
     * encoding follow the order in which owners were first stored.
     */
    private final Map<Holder<T>, Holder<Progression>> levels;

    /** Creates an empty holder. */
    public ProgressionHolder() {
        this(new LinkedHashMap<>());
    }

    /**
     * Creates a defensive copy of another holder.
     *
     * @param source source whose contents are copied
     */
    public ProgressionHolder(ProgressionHolder<T> source) {
        // The new map is separate, so later changes to either holder do not affect the other; the
        // holders in it are shared.
        this(new LinkedHashMap<>(source.levels));
    }

    // Takes ownership of the given backing map.
    private ProgressionHolder(Map<Holder<T>, Holder<Progression>> levels) {
        // The map is used as is, with no copy, so callers must not keep or change it afterwards.
        this.levels = levels;
    }

    /**
     * Creates a codec that serialises the stored owner → level map.
     *
     * @param owners keyed codec for progression owners
     * @param <T> gameplay owner type
     * @return map-backed progression codec
     */
    public static <T extends ProgressionOwner> Codec<ProgressionHolder<T>> codec(Codec<Holder<T>> owners) {
        // Decoding copies into a mutable LinkedHashMap that this holder owns. Decoded entries skip
        // the entry-level check in set. Encoding reads the live map.
        return CollectionCodecs.map(owners, Progression.CODEC).xmap(
                map -> new ProgressionHolder<>(new LinkedHashMap<>(map)), holder -> holder.levels);
    }

    /**
     * Returns the stored levels.
     *
     * @return the backing map of current progression references
     */
    public Map<Holder<T>, Holder<Progression>> levels() { return this.levels; }

    /**
     * Checks whether no progression reference is stored.
     *
     * @return {@code true} when this holder has no explicit levels
     */
    public boolean isEmpty() {
        return this.levels.isEmpty();
    }

    /**
     * Returns the raw level explicitly stored for the owner.
     *
     * @param owner owner lookup key
     * @return stored reference if present
     */
    public Optional<Holder<Progression>> recorded(Holder<T> owner) {
        return Optional.ofNullable(this.levels.get(owner));
    }

    /**
     * Resolves the represented level, defaulting unrecorded owners to their entry level.
     *
     * @param owner owner lookup key
     * @return recorded or owner-derived progression
     */
    public Optional<Holder<Progression>> current(Holder<T> owner) {
        Holder<Progression> recorded = this.levels.get(owner);
        // Empty only when nothing is stored and the owner declares no entry level.
        return recorded != null ? Optional.of(recorded) : owner.value().entryLevel();
    }

    /**
     * Resolves the next owner-valid level.
     *
     * @param owner owner lookup key
     * @return next progression when available
     */
    public Optional<Holder<Progression>> next(Holder<T> owner) {
        // Follows the level's own nextLevel link, not the chain cache used by previous and rank.
        return this.current(owner).flatMap(level -> level.value().nextLevel());
    }

    /**
     * Resolves the registered predecessor for a stored level.
     *
     * <p>Unlike {@link #current}, this does not substitute an entry level for missing data.
     *
     * @param owner owner lookup key
     * @return previous progression in a continuous registered chain
     */
    public Optional<Holder<Progression>> previous(Holder<T> owner) {
        Holder<Progression> level = this.levels.get(owner);
        // An owner at its implied entry level has no stored level, so the result is empty even if
        // the chain has an earlier node.
        return level == null ? Optional.empty() : this.chains().previous(level);
    }

    /**
     * Stores {@link #next} only when a valid level exists.
     *
     * @param owner owner lookup key
     * @return {@code true} when a different stored reference resulted
     */
    public boolean promote(Holder<T> owner) {
        Holder<Progression> next = this.next(owner).orElse(null);
        // At the last level, next is empty, so nothing changes and the result is false.
        return next != null && this.set(owner, next);
    }

    /**
     * Stores the predecessor when one exists, otherwise clears the explicit level.
     *
     * @param owner owner lookup key
     * @return {@code true} when stored state changed
     */
    public boolean demote(Holder<T> owner) {
        Holder<Progression> level = this.levels.get(owner);
        // When the predecessor is the entry level, or there is none, set receives it or null and
        // clears the record. An owner with nothing stored cannot be demoted.
        return level != null && this.set(owner, this.chains().previous(level).orElse(null));
    }

    /**
     * Checks whether an owner has reached or exceeded another level.
     *
     * <p>Predecessor references do not follow entry, and cross-chain references do not validate.
     *
     * @param owner owner lookup key
     * @param required required level
     * @return {@code true} when at or beyond the requirement in the owner chain
     */
    public boolean follows(Holder<T> owner, Holder<Progression> required) {
        // Counts a level on the owner's chain at or after the entry level, whether or not the
        // owner has reached it.
        return this.rank(owner, required) >= 0;
    }

    /**
     * Resolves the owner-chain distance to a required level.
     *
     * @param owner owner lookup key
     * @param required required level
     * @return zero-based forward distance, or {@code -1} for missing, predecessor, or cross-chain references
     */
    public int rank(Holder<T> owner, Holder<Progression> required) {
        // The distance is measured from the owner's entry level, not from its stored level.
        Holder<Progression> origin = owner.value().entryLevel().orElse(null);
        if (origin == null || required == null) return -1;
        Chain<Progression> chain = this.chains().chainOf(origin).orElse(null);
        if (chain == null) return -1;
        int entry = chain.indexOf(origin);
        int target = chain.indexOf(required);
        // Entry at index 2 and required at index 5 gives 3. Required at index 1 gives -1.
        return target < entry ? -1 : target - entry;
    }

    /**
     * Returns the number of valid owner-chain levels, starting with its entry level.
     *
     * @param owner owner lookup key
     * @return reachable level count, or zero when no valid chain exists
     */
    public int levelCount(Holder<T> owner) {
        Holder<Progression> origin = owner.value().entryLevel().orElse(null);
        if (origin == null) return 0;
        Chain<Progression> chain = this.chains().chainOf(origin).orElse(null);
        // Counts from the entry level to the chain end: a chain of 6 with the entry at index 2
        // gives 4.
        return chain == null ? 0 : chain.size() - chain.indexOf(origin);
    }

    /**
     * Stores a progression reference after validating it against the owner.
     *
     * @param owner owner lookup key
     * @param level level reference, or {@code null}
     * @return {@code true} when stored state changed
     */
    public boolean set(Holder<T> owner, @Nullable Holder<Progression> level) {
        if (owner == null) return false;
        // The owner's entry level is implied when nothing is stored, so it clears the record instead.
        if (level == null || owner.value().entryLevel().filter(level::equals).isPresent())
            return this.clear(owner);
        // The put runs first, so storing an equal level again returns false and leaves the dirty
        // flag alone.
        Holder<Progression> previous = this.levels.put(owner, level);
        if (level.equals(previous)) return false;
        this.markDirty();
        return true;
    }

    /**
     * Removes the explicit level for one owner.
     *
     * @param owner owner lookup key
     * @return {@code true} when state changed
     */
    public boolean clear(Holder<T> owner) {
        // Removing an owner that has nothing stored does not mark the holder dirty.
        if (owner == null || this.levels.remove(owner) == null) return false;
        this.markDirty();
        return true;
    }

    /**
     * Removes a stored level that no longer follows its entry position.
     *
     * @param owner owner lookup key
     * @return {@code true} when a stale explicit level was removed
     */
    public boolean prune(Holder<T> owner) {
        Holder<Progression> recorded = this.levels.get(owner);
        // Short-circuits so that clear runs only when a stored level lies before the entry level
        // or off its chain.
        return recorded != null && !follows(owner, recorded) && clear(owner);
    }

    /** Removes every explicit progression reference. */
    public void clear() {
        // Clearing an empty holder does not mark it dirty.
        if (this.levels.isEmpty()) return;
        this.levels.clear();
        this.markDirty();
    }

    /**
     * Replaces the entire managed level set.
     *
     * @param levels complete replacement map
     */
    public void setLevels(Map<Holder<T>, Holder<Progression>> levels) {
        // Because the map is cleared first, the argument must not be this holder's own levels()
        // map. Entries are stored without the entry-level check, and the holder is always marked
        // dirty.
        this.levels.clear();
        this.levels.putAll(levels);
        this.markDirty();
    }

    /**
     * Retains explicit references only for the supplied owners.
     *
     * @param owners values to keep
     */
    public void retainOnly(Iterable<Holder<T>> owners) {
        // The owners are copied into a set, so each membership test in removeIf is a hash lookup.
        Set<Holder<T>> retained = new HashSet<>();
        for (Holder<T> owner : owners) retained.add(owner);
        // Marks the holder dirty only when at least one owner was dropped.
        if (this.levels.keySet().removeIf(owner -> !retained.contains(owner)))
            this.markDirty();
    }

    private ChainCache<Progression> chains() {
        // All holders share the one registry-backed chain cache.
        return RegistryCaches.PROGRESSION_CHAIN;
    }

    @Override
    public boolean equals(Object object) {
        // Equality covers the stored levels only. Map equality ignores insertion order and the
        // dirty state.
        return this == object || object instanceof ProgressionHolder<?> other && this.levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return this.levels.hashCode();
    }
}
