// Stand-in for Minecraft's PlayerSkin: the textures and model a player is drawn with.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public record PlayerSkin(Identifier texture, @Nullable Identifier cape, boolean slim) {
}
