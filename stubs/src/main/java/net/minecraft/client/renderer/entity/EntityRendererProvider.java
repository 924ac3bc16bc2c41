// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from the shared render context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.PlayerSkinRenderCache;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * Carries only the dispatcher and skin cache; the game's context also hands out model layers,
     * the font and more.
     */
    final class Context {
        private final EntityRenderDispatcher dispatcher;
        private final PlayerSkinRenderCache skins;

        public Context(EntityRenderDispatcher dispatcher, PlayerSkinRenderCache skins) {
            this.dispatcher = dispatcher;
            this.skins = skins;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return this.dispatcher;
        }

        public PlayerSkinRenderCache getPlayerSkinRenderCache() {
            return this.skins;
        }
    }
}
