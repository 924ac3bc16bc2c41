// Stand-in for Minecraft's InterpolationHandler: eases a client entity toward the position the server last sent.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class InterpolationHandler {
    private final Entity entity;
    private @Nullable Vec3 target;
    private int steps;

    public InterpolationHandler(Entity entity) {
        this.entity = entity;
    }

    /** Moves a share of the way each tick, arriving after STEPS ticks. */
    public void interpolate() {
        // Nothing here ever sets target or steps, so this returns at once; the game's handler sets
        // them through interpolateTo.
        if (this.target == null || this.steps <= 0) return;
        Vec3 pos = this.entity.position();
        this.entity.setPos(pos.add(this.target.subtract(pos).scale(1.0 / this.steps--)));
    }
}
