// Stand-in for Minecraft's ClipContext: a ray from one point to another and what it stops at.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
    public Vec3 getFrom() {
        return this.from;
    }

    public Vec3 getTo() {
        return this.to;
    }

    /** COLLIDER stops at blocks with collision, which fill their cell here. */
    public enum Block {
        COLLIDER;

        public boolean stops(BlockState state) {
            // Checks only whether the block collides, as a full cell; the game tests the block's
            // actual collision shape.
            return state.getBlock().hasCollision();
        }
    }

    /** NONE passes through fluids. */
    public enum Fluid {
        NONE
    }
}
