// Stand-in for the framework's chain link: a registry entry that names the entry after it, so ChainCache can build chains.
package com.fenvonex.saturn.util.chain;

import java.util.Optional;

import net.minecraft.core.Holder;

public interface Chainable<T> {
    Optional<Holder<T>> next();
}
