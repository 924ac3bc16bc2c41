// Stand-in for FML's ConfigTracker: opens config files; openConfig is private, as callers reach it by reflection.
package net.neoforged.fml.config;

import java.nio.file.Path;

import org.jspecify.annotations.Nullable;

public final class ConfigTracker {
    private ConfigTracker() {
    }

    /** The file's path stands for its contents: this loader reads no TOML. */
    private static void openConfig(ModConfig config, Path configBasePath, @Nullable Path configOverrideBasePath) {
        config.loadedConfig = configBasePath.resolve(config.getFileName());
    }
}
