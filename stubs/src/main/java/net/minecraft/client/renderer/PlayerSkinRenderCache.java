// Stand-in for Minecraft's PlayerSkinRenderCache: the skin of each profile, looked up once.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.component.ResolvableProfile;

public class PlayerSkinRenderCache {
    private final Function<ResolvableProfile, PlayerSkin> skins;
    private final Map<ResolvableProfile, RenderInfo> cache = new HashMap<>();

    /** The client passes how a profile finds its skin. */
    public PlayerSkinRenderCache(Function<ResolvableProfile, PlayerSkin> skins) {
        this.skins = skins;
    }

    public RenderInfo getOrDefault(ResolvableProfile profile) {
        return this.cache.computeIfAbsent(profile, key -> new RenderInfo(key, this.skins.apply(key)));
    }

    public record RenderInfo(ResolvableProfile profile, PlayerSkin playerSkin) {
    }
}
