// Stand-in for Minecraft's ThrownItemRenderState: the render state of a thrown item.
package net.minecraft.client.renderer.entity.state;

/**
 * Lacks the game's item render state field.
 */
public class ThrownItemRenderState extends EntityRenderState {
}
