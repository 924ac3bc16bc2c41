// Stand-in for NeoForge's ClientPacketDistributor: client-to-server sends, handled as the server's player of the same id.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /**
     * Does nothing without an integrated server holding this player, unlike NeoForge, which sends
     * over the client's connection to any server.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (client.player == null || server == null) return;
        ServerPlayer player = server.getPlayerList().getPlayer(client.player.getUUID());
        if (player == null) return;
        NetworkRegistry.send(payload, true, client.getConnection().registryAccess(), server.registryAccess(), player);
        for (CustomPacketPayload other : payloads) NetworkRegistry.send(other, true, client.getConnection().registryAccess(), server.registryAccess(), player);
    }
}
