// Stand-in for Minecraft's ModelPart: a part of a model; opaque here, collectors only pass it on.
package net.minecraft.client.model.geom;

/**
 * It has no cubes, children or pose, unlike the game's.
 */
public class ModelPart {
}
