// Stand-in for the framework's Sources: the ids abilities are granted under. Grants and declarations are saturn:grant/<name>
// and saturn:declaration/<name>; abilities offered by held items are saturn:item/<namespace>/<path>.
package com.fenvonex.saturn.runtime;

import net.minecraft.resources.Identifier;

public final class Sources {
    private Sources() {
    }

    /** Whether the source grants the ability to the entity itself, not through an item it holds. */
    public static boolean isGranted(Identifier source) {
        return !(source.getNamespace().equals("saturn") && source.getPath().startsWith("item/"));
    }

    public static Identifier item(Identifier item) {
        return Identifier.fromNamespaceAndPath("saturn", "item/" + item.getNamespace() + "/" + item.getPath());
    }

    /** A kind of grant recalculated by AbilityGrantService. */
    public record Grant(String name) {
    }

    /** A kind of definition that declares abilities. */
    public record Declaration(String name) {
    }
}
