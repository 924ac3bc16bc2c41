// Stand-in for Minecraft's ContextMap: values by ContextKey.
package net.minecraft.util.context;

import java.util.Map;


public final class ContextMap {
    public static final ContextMap EMPTY = new ContextMap(Map.of());

    /**
     * The map is dropped and nothing is kept, unlike the game's ContextMap, which holds the values
     * for lookup by key.
     */
    public ContextMap(Map<ContextKey<?>, Object> values) {
    }

}
