// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, open from login until logout.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
    private boolean open = true;

    public boolean isAcceptingMessages() {
        return this.open;
    }

    public void disconnect() {
        this.open = false;
    }
}
