/*
 * Abstract render state carrying per-frame flame data for rendering: motion, animation time, aura
 * colour, scale, shape and mode flags.
 */
package com.fenvonex.mxt.render.entity.flame;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

public abstract class FlameRenderState extends EntityRenderState {
    public Vec3 velocity = Vec3.ZERO;
    public float animationTime;
    public int entityId;
    public float centerOffsetY;
    public int auraColor;
    public float scale;
    public boolean meteor;
    /**
     * Final, so the shape is updated in place rather than replaced.
     */
    public final Vector4f flameShape = new Vector4f();
    public float flameSurfaceWidth;
    public boolean radialFlame;
}
