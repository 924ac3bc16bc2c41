// Stand-in for Minecraft's LightningBoltRenderState: the render state of a lightning bolt.
package net.minecraft.client.renderer.entity.state;

/**
 * Lacks the game's seed field.
 */
public class LightningBoltRenderState extends EntityRenderState {
}
