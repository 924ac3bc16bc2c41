// Stand-in for Minecraft's TextureManager: opaque here, particle groups only get it passed through.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
