// Stand-in for Minecraft's LevelEntityGetter: a level's entities by UUID.
package net.minecraft.world.level.entity;

import java.util.UUID;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface LevelEntityGetter<T> {
    /**
     * Holds only the game's UUID lookup.
     */
    @Nullable T get(UUID uuid);
}
