// Stand-in for Minecraft's PlayerList: the players on the server and who is an operator; it logs players in and out.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return this.players;
    }

    public @Nullable ServerPlayer getPlayer(UUID uuid) {
        return this.players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** Puts the player in its level, sends it the datapacks and fires the login event, in the game's order. */
    public void placeNewPlayer(ServerPlayer player) {
        this.players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        // Player data is not saved here, unlike the game's remove, which saves it first.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.connection.disconnect();
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        this.players.remove(player);
    }

    /** Operators get the highest level, as the game's default op-permission-level gives them. */
    public void op(ServerPlayer player) {
        player.setPermissionLevel(4);
    }

    public void deop(ServerPlayer player) {
        player.setPermissionLevel(0);
    }
}
