// Stand-in for FML's ConfigTracker: opens config files; openConfig is private, as callers reach it by reflection.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

public final class ConfigTracker {
    /** The configs the mods registered. */
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private ConfigTracker() {
    }

    public static void track(ModConfig config) {
        CONFIGS.add(config);
    }

    /** Opens every registered config of the type from the folder: client ones as the mods load, server ones as a world starts. */
    public static void loadConfigs(ModConfig.Type type, Path directory) {
        CONFIGS.stream().filter(config -> config.getType() == type).forEach(config -> openConfig(config, directory, null));
    }

    /** Reads the TOML file into the config's definition; a missing file reads as empty, so every value keeps its default. */
    private static void openConfig(ModConfig config, Path configBasePath, @Nullable Path configOverrideBasePath) {
        // Override folder ignored and a missing file not written, unlike NeoForge, which uses that
        // folder's defaults and creates the file.
        CommentedConfig contents = new TomlParser().parse(configBasePath.resolve(config.getFileName()), FileNotFoundAction.READ_NOTHING);
        config.spec.acceptConfig(contents);
        config.loadedConfig = contents;
    }
}
