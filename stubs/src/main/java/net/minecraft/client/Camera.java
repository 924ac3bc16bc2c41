// Stand-in for Minecraft's Camera: where the world is viewed from.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    /** At the entity's eyes, looking its way, both between last tick and this one; the stand-in client views in first person only. */
    public void setup(Level level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.position = entity.getPosition(partialTick).add(0, entity.getEyePosition().y - entity.getY(), 0);
        this.xRot = entity.xRotO + (entity.getXRot() - entity.xRotO) * partialTick;
        this.yRot = entity.yRotO + (entity.getYRot() - entity.yRotO) * partialTick;
    }

    public Vec3 position() {
        return this.position;
    }

    public float xRot() {
        return this.xRot;
    }

    public float yRot() {
        return this.yRot;
    }
}
