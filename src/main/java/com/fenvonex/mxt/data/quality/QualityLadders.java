package com.fenvonex.mxt.data.quality;

import com.fenvonex.mxt.registry.cache.RegistryCaches;
import com.fenvonex.saturn.registry.cache.ChainCache;
import com.fenvonex.saturn.util.chain.Chain;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Read-only access to the quality ladders, backed by the registry cache.
 */
public final class QualityLadders {
    /**
     * This class has only static methods and is not meant to be instantiated.
     */
    private QualityLadders() {}

    /**
     * Returns the quality-ladder cache.
     *
     * @return the quality ladder cache
     */
    public static ChainCache<ItemQuality> cache() {
        return RegistryCaches.QUALITY_CHAIN;
    }

    /**
     * Returns the ladder containing a tier, or empty when the tier is not a node on any ladder.
     *
     * @param tier the tier whose ladder is requested
     * @return the ladder, or empty when the tier is absent or off the ladder
     */
    public static Optional<Chain<ItemQuality>> of(@Nullable Holder<ItemQuality> tier) {
        // Only this method accepts null. rank and compare pass the tier to the cache directly.
        return tier == null ? Optional.empty() : cache().chainOf(tier);
    }

    /**
     * Returns a tier's position on its ladder, where the first tier ranks zero.
     *
     * @param tier the tier to rank
     * @return the tier's zero-based rank, or empty when it is off the ladder
     */
    public static OptionalInt rank(Holder<ItemQuality> tier) {
        var ladder = cache().chainOf(tier);
        // Empty when the tier is on no ladder; otherwise the index on the tier's own ladder.
        return ladder.map(chain -> OptionalInt.of(chain.indexOf(tier))).orElseGet(OptionalInt::empty);
    }

    /**
     * Returns how many tiers {@code tier} is above {@code floor}, or empty when either tier is
     * off the ladder.
     *
     * @param tier the tier being measured
     * @param floor the tier measured against
     * @return the rank difference, or empty when either tier is off the ladder
     */
    public static OptionalInt compare(Holder<ItemQuality> tier, Holder<ItemQuality> floor) {
        // The ladder is chosen by the tier alone, and the floor is then looked up on that ladder.
        var chain = cache().chainOf(tier);
        if (chain.isEmpty()) return OptionalInt.empty();
        int left = chain.get().indexOf(tier);
        int right = chain.get().indexOf(floor);
        // A negative index means the floor is not on the tier's ladder, for example when they are
        // on different ladders. Tier index 4 and floor index 1 give 3.
        return right < 0 ? OptionalInt.empty() : OptionalInt.of(left - right);
    }

    /**
     * Returns whether a tier is at or above a floor tier on the shared ladder.
     *
     * @param tier the tier being tested
     * @param floor the minimum tier accepted
     * @return {@code true} when the tier is on the ladder and at or above {@code floor}
     */
    public static boolean atLeast(Holder<ItemQuality> tier, Holder<ItemQuality> floor) {
        var delta = compare(tier, floor);
        // A tier that cannot be compared counts as below the floor.
        return delta.isPresent() && delta.getAsInt() >= 0;
    }

    /**
     * Returns the first quality declared by any tier on the ladder containing {@code tier},
     * walking the ladder from its first node.
     *
     * @param tier the tier whose ladder is searched
     * @return the first declared quality, or empty when the tier is off the ladder or no tier declares one
     */
    public static Optional<Identifier> name(Holder<ItemQuality> tier) {
        // The search starts at the first node of the ladder, not at the tier, so a tier can report
        // a quality declared by a lower tier.
        return of(tier)
                .flatMap(ladder -> ladder.nodes().stream().map(node -> node.value().quality())
                        .flatMap(Optional::stream).findFirst());
    }
}
