// Stand-in for Minecraft's ClientPacketListener: the client's connection, with the registries it was sent, handling the server's packets.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

import org.jspecify.annotations.Nullable;

public class ClientPacketListener {
    /** The stream codec of each packet the server may send (the game's clientbound protocol). */
    private static final Map<Class<?>, StreamCodec<RegistryFriendlyByteBuf, ?>> CODECS =
            Map.of(ClientboundLevelParticlesPacket.class, ClientboundLevelParticlesPacket.STREAM_CODEC,
                    ClientboundContainerSetSlotPacket.class, ClientboundContainerSetSlotPacket.STREAM_CODEC);
    private final RegistryAccess registryAccess;

    public ClientPacketListener(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }

    /** A packet from the server: written with the server's registries, read back with the client's, then handled. */
    @SuppressWarnings("unchecked")
    public <P> void receive(P packet, RegistryAccess serverRegistries) {
        StreamCodec<RegistryFriendlyByteBuf, P> codec = (StreamCodec<RegistryFriendlyByteBuf, P>) CODECS.get(packet.getClass());
        if (codec == null) throw new IllegalArgumentException("Not a clientbound packet: " + packet.getClass().getName());
        RegistryFriendlyByteBuf out = new RegistryFriendlyByteBuf(serverRegistries);
        codec.encode(out, packet);
        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(this.registryAccess);
        in.writeBytes(out);
        ((Packet<ClientPacketListener>) codec.decode(in)).handle(this);
    }

    /** As the game: count 0 is one particle moving at dist * speed; otherwise count particles spread around the point. */
    public void handleParticleEvent(ClientboundLevelParticlesPacket packet) {
        // Runs on the calling thread, where the game first moves the handling onto the client
        // thread.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        if (packet.count() == 0) {
            double speed = packet.maxSpeed();
            level.addParticle(packet.particle(), packet.x(), packet.y(), packet.z(), speed * packet.xDist(), speed * packet.yDist(), speed * packet.zDist());
            return;
        }
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < packet.count(); i++) {
            level.addParticle(packet.particle(), packet.x() + random.nextGaussian() * packet.xDist(), packet.y() + random.nextGaussian() * packet.yDist(),
                    packet.z() + random.nextGaussian() * packet.zDist(), random.nextGaussian() * packet.maxSpeed(),
                    random.nextGaussian() * packet.maxSpeed(), random.nextGaussian() * packet.maxSpeed());
        }
    }

    /** The server opened a menu for this player (the game's open-screen packet, its fields passed as they are); extra data is read with the client's registries. */
    public void handleOpenScreen(int containerId, MenuType<?> type, Component title, @Nullable RegistryFriendlyByteBuf data) {
        RegistryFriendlyByteBuf read = null;
        if (data != null) {
            read = new RegistryFriendlyByteBuf(this.registryAccess);
            read.writeBytes(data);
        }
        MenuScreens.create(type, Minecraft.getInstance(), containerId, title, read);
    }

    /** A slot of the server's menu changed: the client's copy of that menu, if it is the open one, takes the stack. */
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        if (menu.containerId == packet.containerId()) menu.getSlot(packet.slot()).set(packet.item());
    }

    /** The server closed the menu of that id: the client's copy closes with its screen. */
    public void handleContainerClose(int containerId) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.player.containerMenu.containerId != containerId) return;
        minecraft.player.containerMenu = minecraft.player.inventoryMenu;
        minecraft.setScreen(null);
    }
}
