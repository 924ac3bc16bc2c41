// Stand-in for Minecraft's Model: a model drawn from a render state of type S; opaque here, renderers only pass it on.
package net.minecraft.client.model;

/**
 * It holds no root part or render type, unlike the game's.
 */
public abstract class Model<S> {
}
