// Stand-in for NeoForge's DataPackRegistryEvent: mods declare registries whose entries come from datapacks.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import org.jspecify.annotations.Nullable;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    public static final class NewRegistry extends DataPackRegistryEvent {
        private final List<RegistryDataLoader.RegistryData<?>> registries;

        public NewRegistry(List<RegistryDataLoader.RegistryData<?>> registries) {
            this.registries = registries;
        }

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
            dataPackRegistry(key, codec, null);
        }

        /** With a network codec the registry is synced to clients; without one it stays on the server. */
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> key, Codec<T> codec, @Nullable Codec<T> networkCodec) {
            // Only whether a network codec was given is kept; NeoForge also uses it to encode the
            // entries sent to clients.
            this.registries.add(new RegistryDataLoader.RegistryData<>(key, codec, networkCodec != null));
        }
    }
}
