// Stand-in for the framework's ChainCache: the chains a registry's entries form by their next links, with checks run on each build.
package com.fenvonex.saturn.registry.cache;

import com.fenvonex.saturn.util.HolderHelper;
import com.fenvonex.saturn.util.chain.Chain;
import com.fenvonex.saturn.util.chain.Chainable;
import com.fenvonex.saturn.util.math.CompareOperation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class ChainCache<T extends Chainable<T>> extends RegistryCache<ChainCache<T>> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<BiPredicate<T, T>> orderChecks = new ArrayList<>();
    private final List<Predicate<Chain<T>>> chainChecks = new ArrayList<>();
    private final List<BiConsumer<RegistryAccess, ChainCache<T>>> callbacks = new ArrayList<>();
    private final Map<Identifier, Chain<T>> chains = new LinkedHashMap<>();

    public ChainCache(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Each pair of neighbours (lower, higher) must satisfy the relation on the mapped values. */
    public <R> ChainCache<T> validateOrder(Function<T, R> mapper, BiPredicate<R, R> relationChecker) {
        this.orderChecks.add((lower, higher) -> relationChecker.test(mapper.apply(lower), mapper.apply(higher)));
        return this;
    }

    public ChainCache<T> validateChain(Predicate<Chain<T>> chainChecker) {
        this.chainChecks.add(chainChecker);
        return this;
    }

    public ChainCache<T> callback(BiConsumer<RegistryAccess, ChainCache<T>> callback) {
        this.callbacks.add(callback);
        return this;
    }

    /** Checks every pair of another registry's entries against the relation on their mapped values, logging each failure. */
    public <U, R> void validateRegistry(HolderLookup<U> lookup, Function<U, R> mapper, BiPredicate<R, R> relationChecker) {
        List<? extends Holder.Reference<U>> entries = lookup.listElements().toList();
        for (int i = 0; i < entries.size(); i++)
            for (int j = i + 1; j < entries.size(); j++)
                if (!relationChecker.test(mapper.apply(entries.get(i).value()), mapper.apply(entries.get(j).value())))
                    LOGGER.error("{} and {} conflict in {}", entries.get(i).key().identifier(), entries.get(j).key().identifier(), this.key.identifier());
    }

    /** Chains start at entries no other entry links to and follow next() until it ends or loops. */
    @Override
    public void build(RegistryAccess registries) {
        Registry<T> registry = registries.lookupOrThrow(this.key);
        Set<Identifier> linked = new HashSet<>();
        registry.listElements().forEach(entry -> entry.value().next().ifPresent(next -> linked.add(HolderHelper.id(next))));
        Set<Identifier> seen = new HashSet<>();
        registry.listElements().filter(entry -> !linked.contains(entry.key().identifier())).forEach(head -> {
            List<Holder<T>> nodes = new ArrayList<>();
            for (Holder<T> node = head; node != null && seen.add(HolderHelper.id(node)); node = node.value().next().orElse(null)) nodes.add(node);
            Chain<T> chain = new Chain<>(List.copyOf(nodes));
            for (int i = 1; i < nodes.size(); i++)
                for (BiPredicate<T, T> check : this.orderChecks)
                    if (!check.test(nodes.get(i - 1).value(), nodes.get(i).value()))
                        LOGGER.error("{} breaks the order of its chain after {}", HolderHelper.id(nodes.get(i)), HolderHelper.id(nodes.get(i - 1)));
            for (Predicate<Chain<T>> check : this.chainChecks)
                if (!check.test(chain)) LOGGER.error("The chain starting at {} in {} is invalid", head.key().identifier(), this.key.identifier());
            nodes.forEach(node -> this.chains.put(HolderHelper.id(node), chain));
        });
        registry.listElements().filter(entry -> !seen.contains(entry.key().identifier()))
                .forEach(entry -> LOGGER.error("{} is in a loop in {}", entry.key().identifier(), this.key.identifier()));
        this.callbacks.forEach(callback -> callback.accept(registries, this));
    }

    @Override
    protected void clear() {
        this.chains.clear();
    }

    @Override
    public ChainCache<T> get() {
        return this;
    }

    public Optional<Chain<T>> chainOf(Holder<T> node) {
        return Optional.ofNullable(this.chains.get(HolderHelper.id(node)));
    }

    public Optional<Holder<T>> previous(Holder<T> node) {
        return chainOf(node).flatMap(chain -> chain.at(chain.indexOf(node) - 1));
    }

    /** Compares the places of two entries of one chain; entries of different chains never compare. */
    public boolean compare(CompareOperation operation, Holder<T> left, Holder<T> right) {
        Chain<T> chain = chainOf(left).orElse(null);
        return chain != null && chain.contains(right) && operation.test(chain.indexOf(left), chain.indexOf(right));
    }
}
