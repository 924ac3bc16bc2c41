// Stand-in for Minecraft's Pose: the body pose that picks an entity's dimensions.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
