// Stand-in for Minecraft's ItemModelResolver: opaque here, item models only pass it on.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
