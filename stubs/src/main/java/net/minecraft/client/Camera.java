// Stand-in for Minecraft's Camera: where the world is viewed from.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return this.position;
    }
}
