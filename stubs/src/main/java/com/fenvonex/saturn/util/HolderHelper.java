// Stand-in for the framework's HolderHelper: the id of a registry holder.
package com.fenvonex.saturn.util;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class HolderHelper {
    /** What an inline (unregistered) holder reports as its id. */
    private static final Identifier INLINE = Identifier.fromNamespaceAndPath("saturn", "inline");

    private HolderHelper() {
    }

    public static Identifier id(Holder<?> holder) {
        return holder.unwrapKey().map(ResourceKey::identifier).orElse(INLINE);
    }
}
