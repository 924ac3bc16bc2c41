// Stand-in for Minecraft's ItemOwner: something that holds an item being drawn (a living entity).
package net.minecraft.world.entity;

/**
 * Declares nothing here, while the game's ItemOwner has methods such as level and position.
 */
public interface ItemOwner {
}
