// Stand-in for the framework's ScreenOpener: the server sends open-screen data to a player; the client makes the screen with the
// factory registered for the data's class (its parent is the screen open before) and shows it.
package com.fenvonex.saturn.screen.opener;

import com.fenvonex.saturn.registry.SaturnRegistries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.jspecify.annotations.Nullable;

public final class ScreenOpener {
    private static final Map<Class<?>, BiFunction<Object, @Nullable Screen, @Nullable Screen>> FACTORIES = new ConcurrentHashMap<>();

    static {
        new PayloadRegistrar().playToClient(Payload.TYPE, Payload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> show(payload.data())));
    }

    private ScreenOpener() {
    }

    /** How the client makes the screen for one kind of data; a null screen opens nothing. */
    @SuppressWarnings("unchecked")
    public static <T extends OpenScreenData> void register(Class<T> type, BiFunction<T, @Nullable Screen, @Nullable Screen> factory) {
        FACTORIES.put(type, (data, parent) -> factory.apply((T) data, parent));
    }

    public static void open(ServerPlayer player, OpenScreenData data) {
        PacketDistributor.sendToPlayer(player, new Payload(data));
    }

    private static void show(OpenScreenData data) {
        var factory = FACTORIES.get(data.getClass());
        if (factory == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        Screen screen = factory.apply(data, minecraft.screen);
        if (screen != null) minecraft.setScreen(screen);
    }

    /** The data, preceded by its codec's registry id. */
    private record Payload(OpenScreenData data) implements CustomPacketPayload {
        private static final Type<Payload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("saturn", "open_screen"));
        @SuppressWarnings("unchecked")
        private static final StreamCodec<RegistryFriendlyByteBuf, Payload> STREAM_CODEC = StreamCodec.of((buffer, payload) -> {
            var codec = (StreamCodec<RegistryFriendlyByteBuf, OpenScreenData>) payload.data().streamCodec();
            Identifier.STREAM_CODEC.encode(buffer, SaturnRegistries.OPEN_SCREEN_DATA.getKey(payload.data().streamCodec()));
            codec.encode(buffer, payload.data());
        }, buffer -> new Payload(SaturnRegistries.OPEN_SCREEN_DATA.getValue(Identifier.STREAM_CODEC.decode(buffer)).decode(buffer)));

        @Override
        public Type<Payload> type() {
            return TYPE;
        }
    }
}
