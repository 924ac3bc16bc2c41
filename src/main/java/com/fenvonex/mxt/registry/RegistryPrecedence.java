/*
 * Builds a comparator that orders registry entries by an integer priority taken from each entry's
 * value.
 */
package com.fenvonex.mxt.registry;

import java.util.Comparator;
import java.util.function.ToIntFunction;

import net.minecraft.core.Holder;

public final class RegistryPrecedence {
    private RegistryPrecedence() {
    }

    // Higher priority first; ties are broken by registry id.
    public static <T> Comparator<Holder.Reference<T>> order(ToIntFunction<T> priority) {
        // reversed() applies only to the priority key, before thenComparing adds the id tie-break.
        // For example, priorities 5, 10, 10 sort as the two 10s first, ordered by id, then the 5.
        return Comparator.comparingInt((Holder.Reference<T> entry) -> priority.applyAsInt(entry.value())).reversed()
                .thenComparing(entry -> entry.key().identifier());
    }
}
