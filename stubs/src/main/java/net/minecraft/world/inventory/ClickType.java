// Stand-in for Minecraft's ClickType: the kind of inventory click (the stand-in handles plain pick-up clicks).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP
}
