// Stand-in for FML's mod loading: finds the @Mod class and the @EventBusSubscriber classes beside it, constructs the mod
// with its mod bus, subscribes the subscribers on the mod bus or the game bus by event type, and fires the registration events.
package net.neoforged.fml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.NewRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {
    }

    /** Loads every mod once per JVM: the registries it fills are static, as in the game. */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        Bootstrap.bootStrap();
        // The other mods the game runs with, named by the start's switch: -Dmods=curios,ftbchunks,yes_steve_model
        for (String id : System.getProperty("mods", "").split(",")) if (!id.isBlank()) ModList.get().ids().add(id.strip());
        try {
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml")))
                loadRoot(Path.of(toml.toURI()).getParent().getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to load mods", exception);
        }
        ConfigTracker.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());
        // NeoForge's own registries exist before any mod registers into them.
        NeoForgeRegistries.ATTACHMENT_TYPES.key();
        postEvent(new NewRegistryEvent());
        postEvent(new DataPackRegistryEvent.NewRegistry(RegistryDataLoader.REGISTRIES));
        BuiltInRegistries.REGISTRY.stream().toList().forEach(registry -> postEvent(new RegisterEvent(registry)));
        postEvent(new RegisterCapabilitiesEvent());
        postEvent(new RegisterPayloadHandlersEvent());
        // NeoForge fires FMLCommonSetupEvent, and on the client FMLClientSetupEvent, before load
        // completes; neither is fired here.
        postEvent(new FMLLoadCompleteEvent());
        if (FMLEnvironment.getDist() == Dist.CLIENT) Minecraft.bootstrap();
    }

    public static void postEvent(Event event) {
        MOD_BUSES.forEach(bus -> bus.post(event));
    }

    private static void loadRoot(Path root) throws IOException, ReflectiveOperationException {
        checkMixins(root);
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                // Candidates are chosen by finding the annotation's type descriptor in the raw
                // class bytes, then loaded uninitialised and checked by reflection; NeoForge
                // instead reads annotations from its scan of the mod file.
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                boolean mod = bytes.contains("Lnet/neoforged/fml/common/Mod;");
                if (!mod && !bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) continue;
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
            }
        }
        for (Class<?> type : mods) {
            String id = type.getAnnotation(Mod.class).value();
            IEventBus modBus = BusBuilder.builder().build();
            MOD_BUSES.add(modBus);
            ModList.get().ids().add(id);
            construct(type, modBus, new ModContainer(id, modBus));
            for (Class<?> subscriber : subscribers) subscribe(subscriber, modBus);
            modBus.post(new FMLConstructModEvent());
        }
    }

    /** As the game's mixin loader with a required config: every class a mod's mixin configs name must exist (none is applied). */
    private static void checkMixins(Path root) throws IOException, ClassNotFoundException {
        Matcher config = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(root.resolve("META-INF/neoforge.mods.toml")));
        while (config.find()) {
            JsonObject json = JsonParser.parseString(Files.readString(root.resolve(config.group(1)))).getAsJsonObject();
            for (String side : List.of("mixins", "client", "server"))
                if (json.has(side))
                    for (JsonElement name : json.getAsJsonArray(side))
                        Class.forName(json.get("package").getAsString() + "." + name.getAsString(), false, ModLoader.class.getClassLoader());
        }
    }

    private static void construct(Class<?> type, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        // The first declared constructor is used whatever its visibility, and parameters other
        // than the bus, container and side get null; NeoForge requires exactly one public
        // constructor and rejects other parameter types.
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        Object[] args = Stream.of(constructor.getParameterTypes())
                .map(parameter -> parameter == IEventBus.class ? modBus : parameter == ModContainer.class ? container : parameter == Dist.class ? FMLEnvironment.getDist() : null)
                .toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("Failed to construct mod " + container.getModId(), exception.getCause());
        }
    }

    /** Each static @SubscribeEvent method goes to the mod bus when its event is a mod-bus event, else to the game bus. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type, IEventBus modBus) {
        Dist[] sides = type.getAnnotation(EventBusSubscriber.class).value();
        if (sides.length > 0 && !List.of(sides).contains(FMLEnvironment.getDist())) return;
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), event, e -> {
                try {
                    method.invoke(null, e);
                } catch (InvocationTargetException exception) {
                    if (exception.getCause() instanceof RuntimeException runtime) throw runtime;
                    throw new IllegalStateException(exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            });
        }
    }
}
