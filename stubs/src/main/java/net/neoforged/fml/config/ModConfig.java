// Stand-in for FML's ModConfig: one config file of a mod, its side, its definition and its contents once opened.
package net.neoforged.fml.config;

import org.jspecify.annotations.Nullable;

public class ModConfig {
    private final Type type;
    final IConfigSpec spec;
    private final String fileName;
    @Nullable Object loadedConfig;

    public ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return this.type;
    }

    public String getFileName() {
        return this.fileName;
    }

    public @Nullable Object getLoadedConfig() {
        return this.loadedConfig;
    }

    public enum Type {
        CLIENT,
        SERVER
    }
}
