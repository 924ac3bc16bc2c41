// Stand-in for Minecraft's RegistryDataLoader: fills the datapack registries from <world>/datapacks/<pack>/data/<ns>/<registry dir>/
// (<registry dir> is the registry's path, under its namespace unless that is "minecraft"), then their tags from data/<ns>/tags/<registry dir>/.
// A file that fails to read or decode is reported with its name and skipped; later packs override earlier ones.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;

public final class RegistryDataLoader {
    /** The game's datapack registries the mod uses, then those the mods declared, in declaration order. */
    public static final List<RegistryData<?>> REGISTRIES = new ArrayList<>(List.of(new RegistryData<>(Registries.DAMAGE_TYPE, DamageType.DIRECT_CODEC, true)));

    private RegistryDataLoader() {
    }

    public record RegistryData<T>(ResourceKey<Registry<T>> key, Codec<T> codec, boolean synced) {
    }

    public static String directory(ResourceKey<? extends Registry<?>> key) {
        Identifier id = key.identifier();
        return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /** Loads every declared registry from the world's datapacks and binds the tags of all registries; returns the access. */
    public static RegistryAccess load(Path world, Consumer<String> errors) {
        List<Path> packs = packs(world);
        Map<RegistryData<?>, MappedRegistry<?>> loaded = new LinkedHashMap<>();
        REGISTRIES.forEach(data -> loaded.put(data, new MappedRegistry<>(data.key())));
        Map<RegistryData<?>, Map<Identifier, Path>> files = new LinkedHashMap<>();
        loaded.forEach((data, registry) -> {
            Map<Identifier, Path> entries = files(packs, directory(data.key()));
            files.put(data, entries);
            entries.keySet().forEach(id -> registerUnbound(registry, id));
        });
        RegistryAccess access = RegistryAccess.of(loaded.values());
        RegistryOps<JsonElement> ops = access.createSerializationContext(JsonOps.INSTANCE);
        // A file that fails is only reported and loading goes on, whereas the game gathers such
        // errors and then fails the whole registry load.
        loaded.forEach((data, registry) -> files.get(data).forEach((id, file) -> decode(data, registry, id, file, ops, errors)));
        loaded.values().forEach(MappedRegistry::removeUnbound);
        access.registries().forEach(registry -> bindTags(registry, packs, errors));
        return access;
    }

    private static <T> void registerUnbound(MappedRegistry<T> registry, Identifier id) {
        registry.register(ResourceKey.create(registry.key(), id), null);
    }

    @SuppressWarnings("unchecked")
    private static <T> void decode(RegistryData<T> data, MappedRegistry<?> registry, Identifier id, Path file, RegistryOps<JsonElement> ops, Consumer<String> errors) {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonElement json = JsonParser.parseReader(reader);
            data.codec().parse(ops, json).ifSuccess(value -> ((MappedRegistry<T>) registry).bindValue(ResourceKey.create(data.key(), id), value))
                    .ifError(error -> errors.accept("Failed to parse " + file + " for registry " + data.key().identifier() + ": " + error.message()));
        } catch (IOException | RuntimeException exception) {
            errors.accept("Failed to read " + file + " for registry " + data.key().identifier() + ": " + exception.getMessage());
        }
    }

    private static List<Path> packs(Path world) {
        Path datapacks = world.resolve("datapacks");
        // Only folder packs are read, in name order, and nothing else feeds the registries; the
        // game also reads zipped packs, orders packs by the world's enabled list and includes the
        // built-in vanilla data, so vanilla damage types exist here only if a folder supplies
        // them.
        if (!Files.isDirectory(datapacks)) return List.of();
        try (Stream<Path> packs = Files.list(datapacks)) {
            return packs.filter(Files::isDirectory).sorted().toList();
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to list " + datapacks, exception);
        }
    }

    /** Every json file under data/<ns>/<directory>/ in each pack, by the id it names. */
    private static Map<Identifier, Path> files(List<Path> packs, String directory) {
        Map<Identifier, Path> files = new LinkedHashMap<>();
        for (Path pack : packs) {
            Path data = pack.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.sorted().toList()) {
                    Path root = namespace.resolve(directory);
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> entries = Files.walk(root)) {
                        entries.filter(file -> file.toString().endsWith(".json")).sorted().forEach(file -> {
                            String path = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            files.put(Identifier.fromNamespaceAndPath(namespace.getFileName().toString(), path.substring(0, path.length() - 5)), file);
                        });
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException("Failed to list " + data, exception);
            }
        }
        return files;
    }

    private static <T> void bindTags(Registry<T> registry, List<Path> packs, Consumer<String> errors) {
        if (!(registry instanceof MappedRegistry<T> mapped)) return;
        Map<Identifier, Path> files = files(packs, "tags/" + directory(registry.key()));
        Map<Identifier, List<String>> raw = new LinkedHashMap<>();
        files.forEach((id, file) -> {
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                List<String> values = json.has("replace") && json.get("replace").getAsBoolean() ? new ArrayList<>() : raw.getOrDefault(id, new ArrayList<>());
                // An object entry's required flag is ignored and a missing id is reported and
                // dropped either way; the game skips a missing optional entry silently and fails
                // the tag for a missing required one.
                json.getAsJsonArray("values").forEach(value -> values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString()));
                raw.put(id, values);
            } catch (IOException | RuntimeException exception) {
                errors.accept("Failed to read tag " + file + ": " + exception.getMessage());
            }
        });
        Map<TagKey<T>, List<Holder<T>>> tags = new LinkedHashMap<>();
        raw.keySet().forEach(id -> tags.put(TagKey.create(registry.key(), id), new ArrayList<>(resolve(registry, raw, id, new LinkedHashSet<>(), errors))));
        mapped.bindTags(tags);
    }

    /** A tag's members, following "#tag" references; unknown ids are reported and left out. */
    private static <T> Set<Holder<T>> resolve(Registry<T> registry, Map<Identifier, List<String>> raw, Identifier tag, Set<Identifier> visiting, Consumer<String> errors) {
        Set<Holder<T>> members = new LinkedHashSet<>();
        // A cycle, or a reference to a tag with no file, just adds nothing here, where the game
        // reports it as an error.
        if (!visiting.add(tag)) return members;
        for (String value : raw.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) members.addAll(resolve(registry, raw, Identifier.parse(value.substring(1)), visiting, errors));
            else registry.get(Identifier.parse(value)).ifPresentOrElse(members::add, () -> errors.accept("Unknown entry " + value + " in tag " + tag + " of " + registry.key().identifier()));
        }
        return members;
    }
}
