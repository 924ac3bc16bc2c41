// Stand-in for FML's ModList: which mods the loader found (the host's list, set before loading).
package net.neoforged.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return this.loaded.contains(modId);
    }

    /** The host's mod list: the mod itself, and the other mods a run declares present. */
    public Set<String> ids() {
        return this.loaded;
    }
}
