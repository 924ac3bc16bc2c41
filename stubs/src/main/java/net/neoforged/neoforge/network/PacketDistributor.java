// Stand-in for NeoForge's PacketDistributor: server-to-client sends, delivered to the stand-in client when it plays as that player.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Only the in-JVM client playing as that player receives it; NeoForge sends over that player's
     * own connection.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || !client.player.getUUID().equals(player.getUUID()) || !player.connection.isAcceptingMessages()) return;
        NetworkRegistry.send(payload, false, player.level().registryAccess(), client.getConnection().registryAccess(), client.player);
        for (CustomPacketPayload other : payloads)
            NetworkRegistry.send(other, false, player.level().registryAccess(), client.getConnection().registryAccess(), client.player);
    }
}
