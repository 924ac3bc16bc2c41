// Stand-in for NeoForge's NetworkRegistry: the registered payload types, and the in-JVM connection between the server and
// the stand-in client: a payload is written through its stream codec on one side, read back on the other, then handled.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<Identifier, Entry<?>> PAYLOADS = new HashMap<>();

    private NetworkRegistry() {
    }

    private record Entry<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry<>(codec, handler, toServer)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    /** Sends a payload across: encoded with the sender's registries, decoded with the receiver's, handled as the receiver. */
    @SuppressWarnings("unchecked")
    public static <T> void send(CustomPacketPayload payload, boolean toServer, RegistryAccess from, RegistryAccess to, Player receiver) {
        Entry<T> entry = (Entry<T>) PAYLOADS.get(payload.type().id());
        if (entry == null || entry.toServer() != toServer)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the " + (toServer ? "server" : "client"));
        // Unlike NeoForge, no bytes cross a connection: the payload is encoded and decoded inside
        // the JVM, and its handler runs before send returns.
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(from);
        entry.codec().encode(out, (T) payload);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(to);
        in.writeBytes(out);
        T decoded = entry.codec().decode(in);
        entry.handler().handle(decoded, new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            // Both sides run on the host's one thread, so the work runs now.
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
