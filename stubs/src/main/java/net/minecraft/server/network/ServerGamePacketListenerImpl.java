// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, open from login until logout; what it
// sends reaches the stand-in client when that client plays as this player.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private boolean open = true;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public boolean isAcceptingMessages() {
        return this.open;
    }

    /**
     * This stub only stops sending; the game's disconnect takes a reason and closes the network
     * connection.
     */
    public void disconnect() {
        this.open = false;
    }

    public void send(Packet<?> packet) {
        Minecraft client = Minecraft.getInstance();
        if (this.open && client.player != null && client.player.getUUID().equals(this.player.getUUID()) && client.getConnection() != null)
            client.getConnection().receive(packet, this.player.level().registryAccess());
    }
}
