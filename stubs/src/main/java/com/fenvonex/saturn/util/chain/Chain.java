// Stand-in for the framework's Chain: registry entries in link order, first to last.
package com.fenvonex.saturn.util.chain;

import com.fenvonex.saturn.util.HolderHelper;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;

public record Chain<T>(List<Holder<T>> nodes) {
    /** The node's place, matched by id, or -1. */
    public int indexOf(Holder<T> node) {
        for (int i = 0; i < this.nodes.size(); i++)
            if (HolderHelper.id(this.nodes.get(i)).equals(HolderHelper.id(node))) return i;
        return -1;
    }

    public int size() {
        return this.nodes.size();
    }

    public Optional<Holder<T>> at(int index) {
        return index < 0 || index >= this.nodes.size() ? Optional.empty() : Optional.of(this.nodes.get(index));
    }

    public boolean contains(Holder<T> node) {
        return indexOf(node) >= 0;
    }
}
