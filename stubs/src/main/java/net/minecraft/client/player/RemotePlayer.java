// Stand-in for Minecraft's RemotePlayer: another player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;

public class RemotePlayer extends Player {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /**
     * Always survival here, while in Minecraft it follows the player's tab-list entry.
     */
    @Override
    public GameType gameMode() {
        return GameType.SURVIVAL;
    }

    public PlayerSkin getSkin() {
        return new PlayerInfo(getGameProfile(), false).getSkin();
    }
}
