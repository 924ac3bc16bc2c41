// Stand-in for Minecraft's ServerPlayer: the server's side of a connected player; what it is sent is printed by the host.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private PermissionSet permissions = new PermissionSet(0);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        // The game's offline-mode id, so a player keeps its saved data from one start to the next.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public PermissionSet permissions() {
        return this.permissions;
    }

    public void setPermissionLevel(int level) {
        this.permissions = new PermissionSet(level);
    }

    public void sendSystemMessage(Component message) {
        this.server.console().accept(message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this::sendSystemMessage, level(), this.permissions, getName().getString(), this);
    }
}
