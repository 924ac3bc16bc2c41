// Stand-in for Minecraft's Particle: a client-side particle with a position, age, lifetime and bounds.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    protected final ClientLevel level;
    protected double x;
    protected double y;
    protected double z;
    protected int age;
    protected int lifetime;
    protected boolean hasPhysics = true;
    private AABB bb;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        // The game's default: a 0.2 box standing on the position, living 4 to 40 ticks.
        this.bb = new AABB(x - 0.1, y, z - 0.1, x + 0.1, y + 0.2, z + 0.1);
        this.lifetime = (int) (4.0F / (float) (Math.random() * 0.9 + 0.1));
    }

    public abstract ParticleRenderType getGroup();

    public void tick() {
        // Only ages, with no motion, gravity or collision, unlike the game's tick.
        if (this.age++ >= this.lifetime) this.remove();
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public AABB getBoundingBox() {
        return this.bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    public void remove() {
        this.removed = true;
    }

    public boolean isAlive() {
        return !this.removed;
    }
}
