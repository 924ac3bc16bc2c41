// Stand-in for Minecraft's BlockStateModel: opaque here, only named by a collector method.
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModel {
}
