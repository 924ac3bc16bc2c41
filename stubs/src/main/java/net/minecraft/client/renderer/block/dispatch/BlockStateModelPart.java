// Stand-in for Minecraft's BlockStateModelPart: opaque here, only named by a collector method.
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModelPart {
}
