// Stand-in for Minecraft's ClientMannequin: a mannequin on the client, drawn with the skin of its profile.
package net.minecraft.client.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.player.PlayerSkin;

public class ClientMannequin extends Mannequin {
    private final PlayerSkinRenderCache skinCache;

    public ClientMannequin(ClientLevel level, PlayerSkinRenderCache skinCache) {
        super(EntityType.MANNEQUIN, level);
        this.skinCache = skinCache;
    }

    public PlayerSkin getSkin() {
        return this.skinCache.getOrDefault(getProfile()).playerSkin();
    }
}
