// Stand-in for Minecraft's MovingBlockRenderState: opaque here, only named by a collector method.
package net.minecraft.client.renderer.block;

public class MovingBlockRenderState {
}
