// Stand-in for Minecraft's LocalPlayer: the player the client plays as, with the permissions and game mode it was sent.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends Player {
    /**
     * Permissions and game mode stay fixed from construction here, while the game's local player
     * follows the updates the server sends.
     */
    private final PermissionSet permissions;
    private final GameType gameMode;

    public LocalPlayer(ClientLevel level, GameProfile profile, PermissionSet permissions, GameType gameMode) {
        super(level, profile);
        this.permissions = permissions;
        this.gameMode = gameMode;
    }

    public PermissionSet permissions() {
        return this.permissions;
    }

    @Override
    public GameType gameMode() {
        return this.gameMode;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }
}
