// Stand-in for Minecraft's PlayerInfo: a player's profile as the client knows it, with the skin drawn for it.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile, boolean enforcesSecureChat) {
        this.profile = profile;
    }

    public GameProfile getProfile() {
        return this.profile;
    }

    /** No skin is downloaded here, so a profile gets the default skin its id picks, wide or slim as in the game. */
    public PlayerSkin getSkin() {
        boolean slim = (this.profile.id().hashCode() & 1) == 1;
        // Only Steve or Alex, unlike the game's larger set of default skins.
        return new PlayerSkin(Identifier.withDefaultNamespace("textures/entity/player/" + (slim ? "slim/alex" : "wide/steve") + ".png"), null, slim);
    }
}
