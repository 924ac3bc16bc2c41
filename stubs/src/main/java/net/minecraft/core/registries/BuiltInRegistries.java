// Stand-in for Minecraft's BuiltInRegistries: the static registries, themselves registered in REGISTRY.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.TicketType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));
    public static final Registry<TicketType> TICKET_TYPE = create(Registries.TICKET_TYPE);

    private BuiltInRegistries() {
    }

    /** Adds a registry to REGISTRY; NeoForge's new registries come in the same way. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Registry<T> add(Registry<T> registry) {
        REGISTRY.register((ResourceKey) ResourceKey.create((ResourceKey) REGISTRY.key(), registry.key().identifier()), registry);
        return registry;
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        return add(new MappedRegistry<>(key));
    }
}
