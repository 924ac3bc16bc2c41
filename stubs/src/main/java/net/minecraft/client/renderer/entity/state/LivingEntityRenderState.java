// Stand-in for Minecraft's LivingEntityRenderState: the living-entity part of a render state.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float deathTime;
    public boolean hasRedOverlay;
    public float scale = 1.0F;
}
