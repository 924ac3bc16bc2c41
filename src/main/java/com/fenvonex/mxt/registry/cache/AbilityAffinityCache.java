/*
 * Keeps the ability affinity rules from the datapack registry as a list in registry order and
 * answers which rule covers an ability. build swaps in a new list of the registry's values and
 * clear swaps in an empty one, so readers of the volatile field always see one whole list. Both
 * lookups walk the list from the front and return the first rule that matches, or null when none
 * does or before the first build.
 */
package com.fenvonex.mxt.registry.cache;

import com.fenvonex.mxt.data.ability.AbilityAffinity;
import com.fenvonex.mxt.registry.MxtDatapackRegistries;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.data.ability.Ability;
import com.fenvonex.saturn.registry.SaturnResourceKeys;
import com.fenvonex.saturn.registry.cache.RegistryCache;
import com.fenvonex.saturn.util.codec.RegistryCodecs;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;

import org.jetbrains.annotations.Nullable;

/// Ability affinity rules, in registry order, derived from their definitions.
public final class AbilityAffinityCache extends RegistryCache<AbilityAffinityCache> {
    private volatile List<AbilityAffinity> entries = List.of();

    public static AbilityAffinityCache of() {
        return new AbilityAffinityCache();
    }

    @Override
    protected void build(RegistryAccess registries) {
        this.entries = MxtDatapackRegistries.holders(registries, MxtResourceKeys.ABILITY_AFFINITY)
                .map(Holder.Reference::value).toList();
    }

    @Override
    protected void clear() {
        this.entries = List.of();
    }

    @Override
    public AbilityAffinityCache get() {
        return this;
    }

    /// The first rule whose ability set contains the ability.
    public @Nullable AbilityAffinity of(Holder<Ability> ability) {
        for (AbilityAffinity entry : this.entries)
            if (entry.matches(ability)) return entry;
        return null;
    }

    /**
     * Unlike the holder overload, this resolves each rule's ability set against the given
     * registries on every call and compares by value. A rule can then be found for an Ability held
     * without its holder, at the cost of resolving the sets again on each lookup.
     */
    public @Nullable AbilityAffinity of(Ability ability, RegistryAccess registries) {
        for (AbilityAffinity entry : this.entries)
            if (RegistryCodecs.resolve(entry.abilities(), registries, SaturnResourceKeys.ABILITY).anyMatch(a -> a.value().equals(ability)))
                return entry;
        return null;
    }
}
