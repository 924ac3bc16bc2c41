// Stand-in for Minecraft's ParticleRenderType: names the group a particle is ticked and drawn in.
package net.minecraft.client.particle;

public record ParticleRenderType(String name) {
    public static final ParticleRenderType NO_RENDER = new ParticleRenderType("NO_RENDER");
}
