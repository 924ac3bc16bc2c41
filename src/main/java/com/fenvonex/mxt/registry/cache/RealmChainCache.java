/*
 * Adds a two-way link between auras and realm stage chains on top of the parent chain cache. After
 * the parent builds its chains, build passes the aura registry to validateRegistry with a check
 * that holds when two auras' resources differ. Then each aura whose first realm lies in a chain is
 * mapped to that chain, and every realm in the chain is mapped back to the aura. clear resets the
 * parent and both maps. The validate overrides only narrow the return type so that configuration
 * calls can keep chaining on this class.
 */
package com.fenvonex.mxt.registry.cache;

import com.fenvonex.mxt.data.aura.Aura;
import com.fenvonex.mxt.data.cultivation.RealmStage;
import com.fenvonex.mxt.registry.MxtResourceKeys;
import com.fenvonex.saturn.registry.cache.ChainCache;
import com.fenvonex.saturn.util.chain.Chain;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;

public class RealmChainCache extends ChainCache<RealmStage> {
    private final Map<Holder<Aura>, Chain<RealmStage>> realmChainByAura = new LinkedHashMap<>();
    private final Map<Holder<RealmStage>, Holder<Aura>> auraByRealm = new LinkedHashMap<>();

    public RealmChainCache() {
        super(MxtResourceKeys.REALM_STAGE);
    }

    @Override
    public void build(RegistryAccess registries) {
        // This must come first, because the aura pass below looks up chains through
        // this.get().chainOf, which reads what the parent just built.
        super.build(registries);
        this.validateRegistry(
                registries.lookupOrThrow(MxtResourceKeys.AURA),
                Aura::resource,
                (a, b) -> !a.equals(b)
        );
        registries.lookupOrThrow(MxtResourceKeys.AURA).listElements().toList().forEach(aura -> {
            Optional<Chain<RealmStage>> chain = aura.value().firstRealm().flatMap(realm -> this.get().chainOf(realm));
            // An aura without a first realm, or whose first realm sits in no chain, gets no entry,
            // so getChainByAura returns empty for it.
            if (chain.isEmpty()) return;
            Chain<RealmStage> value = chain.get();
            this.realmChainByAura.put(aura, value);
            // If two auras reach the same chain, the later aura in registry order overwrites each
            // realm's entry.
            value.nodes().forEach(realm -> this.auraByRealm.put(realm, aura));
        });
    }

    @Override
    protected void clear() {
        super.clear();
        this.realmChainByAura.clear();
        this.auraByRealm.clear();
    }

    @Override
    public <R> RealmChainCache validateOrder(Function<RealmStage, R> mapper, BiPredicate<R, R> relationChecker) {
        return (RealmChainCache) super.validateOrder(mapper, relationChecker);
    }

    @Override
    public RealmChainCache validateChain(Predicate<Chain<RealmStage>> chainChecker) {
        return (RealmChainCache) super.validateChain(chainChecker);
    }

    public Optional<Chain<RealmStage>> getChainByAura(Holder<Aura> aura) {
        return Optional.ofNullable(this.realmChainByAura.get(aura));
    }

    public Optional<Holder<Aura>> getAuraByRealm(Holder<RealmStage> realm) {
        return Optional.ofNullable(this.auraByRealm.get(realm));
    }
}
