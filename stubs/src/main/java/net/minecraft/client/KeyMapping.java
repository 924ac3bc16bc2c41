// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses until the client tick consumes them; the
// start's "client key <name>" presses one by its name.
package net.minecraft.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private int clickCount;

    public KeyMapping(String name) {
        ALL.put(name, this);
    }

    /** Presses the mapping of that name; false when there is none. */
    public static boolean click(String name) {
        KeyMapping mapping = ALL.get(name);
        if (mapping != null) mapping.clickCount++;
        return mapping != null;
    }

    public boolean consumeClick() {
        if (this.clickCount == 0) return false;
        this.clickCount--;
        return true;
    }
}
