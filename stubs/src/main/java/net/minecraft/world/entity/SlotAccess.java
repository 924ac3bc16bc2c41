// Stand-in for Minecraft's SlotAccess: a get/set view of one item slot.
package net.minecraft.world.entity;


public interface SlotAccess {

}
