// Stand-in for FML's ModContainer: one loaded mod, its id and its event bus.
package net.neoforged.fml;

import java.util.Locale;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;

    /**
     * Bus ignored here; NeoForge's container returns its bus from getEventBus.
     */
    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
    }

    public String getModId() {
        return this.modId;
    }

    /** A config of the mod, in the file the game names for it: {@code <modid>-<type>.toml}. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        ConfigTracker.track(new ModConfig(type, spec, this.modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
