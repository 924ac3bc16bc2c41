// Stand-in for Minecraft's PlayerList: the players on the server and who is an operator.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        return this.players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public void placeNewPlayer(ServerPlayer player) {
        this.players.add(player);
    }

    /** Operators get the highest level, as the game's default op-permission-level gives them. */
    public void op(ServerPlayer player) {
        player.setPermissionLevel(4);
    }

    public void deop(ServerPlayer player) {
        player.setPermissionLevel(0);
    }
}
