/*
 * On the client, after mod loading completes, loads the client config files of catnip and ponder
 * that are not loaded yet. For each mod with a catnip client definition, load first fills every
 * still-null value in the definition tree with its default. It then calls the config tracker's
 * private openConfig through a method handle. Both private members are looked up once in the
 * nested Access holder, and a failed lookup fails class initialisation with
 * ExceptionInInitializerError.
 */
package com.fenvonex.mxt.compat.ponder;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.VarHandle;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.createmod.catnip.api.config.CatnipConfigRegistry;
import net.createmod.catnip.api.config.ConfigId;
import net.createmod.catnip.api.config.ConfigSide;
import net.createmod.catnip.api.config.definition.CatnipConfig;
import net.createmod.catnip.api.config.definition.ConfigValue;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.loading.FMLPaths;

@EventBusSubscriber(Dist.CLIENT)
public final class PonderConfigCompatibility {
    private PonderConfigCompatibility() {
    }

    @SubscribeEvent
    public static void loadComplete(FMLLoadCompleteEvent event) {
        // The loop runs as queued work instead of directly inside the event handler.
        event.enqueueWork(() -> {
            for (String modId : List.of("catnip", "ponder")) {
                Optional<CatnipConfig.Root> definition = CatnipConfigRegistry.INSTANCE.get(new ConfigId(modId, ConfigSide.CLIENT));
                // A mod with no registered client definition is skipped, so ponder is still
                // handled when catnip has none.
                if (definition.isEmpty())
                    continue;
                for (ModConfig config : ModConfigs.getModConfigs(modId))
                    if (config.getType() == ModConfig.Type.CLIENT)
                        load(definition.get(), config, FMLPaths.CONFIGDIR.get());
            }
        });
    }

    /**
     * Locking on the ModConfig stops two callers from both seeing a null loaded config and opening
     * the file twice; the second one returns at the check. Checked throwables from the handle are
     * wrapped with the file name, while runtime exceptions and errors pass through unchanged.
     */
    public static void load(CatnipConfig.Root definition, ModConfig config, Path directory) {
        synchronized (config) {
            if (config.getLoadedConfig() != null)
                return;
            // Defaults are written before openConfig runs. compareAndSet replaces a value only
            // while it is still null, so a value that is already set is kept.
            initializeDefaults(definition);
            try {
                // invokeExact needs the exact declared signature, which is why the null third
                // argument is cast to Path.
                Access.OPEN_CONFIG.invokeExact(config, directory, (Path) null);
            } catch (RuntimeException | Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new IllegalStateException("Cannot load late config " + config.getFileName(), failure);
            }
        }
    }

    /**
     * Recurses depth first through the nested sections, so values at every level of the tree get
     * their defaults and not only the top level.
     */
    private static void initializeDefaults(CatnipConfig config) {
        for (ConfigValue<?> value : config.values())
            Access.VALUE.compareAndSet((ConfigValue<Object>) value, (Object) null, value.defaultValue);
        for (CatnipConfig.Nested nested : config.nested().values())
            initializeDefaults(nested);
    }

    private static final class Access {
        private static final VarHandle VALUE;
        private static final MethodHandle OPEN_CONFIG;

        static {
            try {
                // privateLookupIn grants access to the private value field of ConfigValue and the
                // static openConfig(ModConfig, Path, Path) of ConfigTracker.
                VALUE = MethodHandles.privateLookupIn(ConfigValue.class, MethodHandles.lookup()).findVarHandle(ConfigValue.class, "value", Object.class);
                OPEN_CONFIG = MethodHandles.privateLookupIn(ConfigTracker.class, MethodHandles.lookup()).findStatic(ConfigTracker.class, "openConfig", MethodType.methodType(void.class, ModConfig.class, Path.class, Path.class));
            } catch (ReflectiveOperationException failure) {
                throw new ExceptionInInitializerError(failure);
            }
        }
    }
}
